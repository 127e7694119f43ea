/*
 * Click callback for the select-all control that flips the select-all flag and then calls
 * updateAllCategoriesState with the selection map, the phrase map, selectedPositions and the flag.
 */
package com.quavolix.xukej.ui.page.replacement

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.quavolix.xukej.room.entity.SentenceEntity
import com.quavolix.xukej.room.entity.TagEntity

/**
 * 切换全选状态行为
 */
class ToggleSelectAllAction(
    private val isSelectedAll: MutableState<Boolean>,
    private val categorySelectionStates: MutableState<Map<TagEntity, Boolean>>,
    private val myReplacementList: State<Map<TagEntity, List<SentenceEntity>>>,
    private val selectedPositions: MutableList<Int>
) : () -> Unit {
    override fun invoke() {
        isSelectedAll.value = !isSelectedAll.value
        // This call runs after the flip, so it receives the new flag value rather than the old
        // one.
        updateAllCategoriesState(
            categorySelectionStates,
            myReplacementList,
            selectedPositions,
            isSelectedAll.value
        )
    }
}
