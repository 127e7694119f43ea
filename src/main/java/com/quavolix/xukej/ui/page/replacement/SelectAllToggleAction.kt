/*
 * Flips the select-all flag first, then passes the new value, the row states and the sentence list
 * to updateAllCategoriesState, so that call always sees the flipped value.
 */
package com.quavolix.xukej.ui.page.replacement

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.quavolix.xukej.room.entity.SentenceEntity

class SelectAllToggleAction(
    private val isSelectedAll: MutableState<Boolean>,
    private val categorySelectionStates: MutableState<List<Boolean>>,
    private val replacementSentence: State<List<SentenceEntity>>
) : () -> Unit {
    override fun invoke() {
        isSelectedAll.value = !isSelectedAll.value
        updateAllCategoriesState(categorySelectionStates, replacementSentence, isSelectedAll.value)
    }
}
