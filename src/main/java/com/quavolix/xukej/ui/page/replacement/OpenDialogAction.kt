/*
 * Click callback that picks a dialog from the shared edit flag, showing the delete dialog while
 * editing and the create-label dialog otherwise; it only sets flags to true.
 */
package com.quavolix.xukej.ui.page.replacement

import androidx.compose.runtime.MutableState

/**
 * 打开替换短语页面对话框行为
 */
class OpenDialogAction(
    private val isEdit: MutableState<Boolean>,
    private val isDeleteDialogShow: MutableState<Boolean>,
    private val isCreateLabelDialogShow: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (isEdit.value) {
            isDeleteDialogShow.value = true
        } else {
            isCreateLabelDialogShow.value = true
        }
    }
}
