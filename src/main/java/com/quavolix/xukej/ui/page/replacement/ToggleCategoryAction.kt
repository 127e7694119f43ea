/*
 * Click callback for a category's selection icon that flips the category's entry in the shared
 * map, mirrors the change in selectedPositions, then calls updateAllSelectedState with the map,
 * the select-all flag and the phrase map.
 */
package com.quavolix.xukej.ui.page.replacement

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.quavolix.xukej.room.entity.SentenceEntity
import com.quavolix.xukej.room.entity.TagEntity

/**
 * 切换分类状态行为
 */
class ToggleCategoryAction(
    private val categorySelectionStates: MutableState<Map<TagEntity, Boolean>>,
    private val category: TagEntity,
    private val selectedPositions: MutableList<Int>,
    private val index: Int,
    private val isSelectedAll: MutableState<Boolean>,
    private val myReplacementList: State<Map<TagEntity, List<SentenceEntity>>>
) : () -> Unit {
    override fun invoke() {
        // The map is copied and reassigned as a new object, which is what lets Compose observe the
        // change.
        val currentStates = categorySelectionStates.value.toMutableMap()
        val isSelected = categorySelectionStates.value[category] ?: false

        currentStates[category] = !isSelected
        categorySelectionStates.value = currentStates

        if (!isSelected) {
            // The contains check keeps an index from being listed twice.
            if (!selectedPositions.contains(index)) {
                selectedPositions.add(index)
            }
        } else {
            // With a MutableList<Int>, Kotlin's remove removes the value index, not the element at
            // that position.
            selectedPositions.remove(index)
        }
        updateAllSelectedState(
            categorySelectionStates,
            isSelectedAll,
            myReplacementList
        )
    }
}
