package com.quavolix.xukej.ui.page.replacement

import androidx.compose.runtime.MutableState

class ToggleCategoryAction(
    private val categorySelectionStates: MutableState<List<Boolean>>,
    private val index: Int,
    private val isSelectedAll: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // A new list is assigned so the state sees the change; index must be in range.
        val newStates = categorySelectionStates.value.toMutableList()
        newStates[index] = !newStates[index]
        categorySelectionStates.value = newStates
        updateAllSelectedState(isSelectedAll, categorySelectionStates)
    }
}
