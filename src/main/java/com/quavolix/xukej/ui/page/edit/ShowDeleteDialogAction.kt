/*
 * Opens the delete confirmation dialog by setting the shared state flag.
 */
package com.quavolix.xukej.ui.page.edit

import androidx.compose.runtime.MutableState

/**
 * 显示删除确认对话框操作
 *
 * 将对话框展示标记修改为 true。
 *
 * @property isDeleteDialogShow 删除对话框显示状态
 */
internal class ShowDeleteDialogAction(
    private val isDeleteDialogShow: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke() {
        // This action never sets the flag back to false.
        isDeleteDialogShow.value = true
    }
}
