/*
 * Clears focus, then hides the soft keyboard if a keyboard controller was provided.
 */
package com.quavolix.xukej.ui.page.edit

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * 隐藏键盘并清除焦点操作
 *
 * 清除焦点并隐藏软键盘。
 *
 * @property focusManager 焦点管理器
 * @property keyboardController 软键盘控制器（可为 null）
 */
internal class HideKeyboardAction(
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?
) : () -> Unit {
    override operator fun invoke() {
        focusManager.clearFocus()
        // If the controller is null, only focus is cleared and nothing else happens.
        keyboardController?.hide()
    }
}
