package com.quavolix.xukej.ui.page.mine

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * 未登录时显示登录对话框
 */
internal class ShowLoginDialogIfNotLoggedIn(
    private val isLoginDelegate: State<Boolean>,
    private val showLoginDialogDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // This only ever sets the flag to true; when logged in it leaves it unchanged.
        if (!isLoginDelegate.value) {
            showLoginDialogDelegate.value = true
        }
    }
}
