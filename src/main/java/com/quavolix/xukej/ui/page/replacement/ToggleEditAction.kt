package com.quavolix.xukej.ui.page.replacement

import androidx.compose.runtime.MutableState

/**
 * 切换短语替换页编辑状态行为
 */
class ToggleEditAction(
    private val isEdit: MutableState<Boolean>
) : () -> Unit {
    /**
     * Flips the shared edit flag that the other actions read.
     */
    override fun invoke() {
        isEdit.value = !isEdit.value
    }
}
