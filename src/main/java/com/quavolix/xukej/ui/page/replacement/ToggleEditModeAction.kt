/*
 * Switches edit mode on or off and, on either switch, rebuilds the row selection list as all
 * false, with one entry per current sentence.
 */
package com.quavolix.xukej.ui.page.replacement

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.quavolix.xukej.room.entity.SentenceEntity

class ToggleEditModeAction(
    private val isEdit: MutableState<Boolean>,
    private val categorySelectionStates: MutableState<List<Boolean>>,
    private val isSelectedAll: MutableState<Boolean>,
    private val replacementSentence: State<List<SentenceEntity>>
) : () -> Unit {
    override fun invoke() {
        // Only leaving edit mode also clears select-all; with 3 sentences both branches give
        // [false, false, false].
        if (isEdit.value) {
            categorySelectionStates.value =
                MutableList(replacementSentence.value.size) { false }
            isSelectedAll.value = false
        } else {
            categorySelectionStates.value =
                MutableList(replacementSentence.value.size) { false }
        }
        isEdit.value = !isEdit.value
    }
}
