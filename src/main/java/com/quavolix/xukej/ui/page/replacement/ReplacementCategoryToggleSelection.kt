/*
 * Toggles one row's selection in the shared list, then recomputes select-all from the new list, so
 * both states stay in step.
 */
package com.quavolix.xukej.ui.page.replacement

import androidx.compose.runtime.MutableState

class ReplacementCategoryToggleSelection(
    private val categorySelectionStates: MutableState<List<Boolean>>,
    private val index: Int,
    private val isSelectedAll: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The list is copied and then reassigned so the state receives a new list, and index must
        // be a valid position or this throws.
        val newStates = categorySelectionStates.value.toMutableList()
        newStates[index] = !newStates[index]
        categorySelectionStates.value = newStates
        updateAllSelectedState(isSelectedAll, categorySelectionStates)
    }
}

/**
 * Select-all holds only when there is at least one row and every row is selected.
 */
fun updateAllSelectedState(isSelectedAll: MutableState<Boolean>, categorySelectionStates: MutableState<List<Boolean>>) {
    isSelectedAll.value = categorySelectionStates.value.isNotEmpty() && categorySelectionStates.value.all { it }
}
