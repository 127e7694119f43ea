/*
 * A no-argument callback that sets showLoginDialog to true when isLogin is false.
 */
package com.quavolix.xukej.ui.page.mine

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * 未登录时显示登录对话框
 */
internal class ShowLoginDialogIfNotLoggedIn(
    private val isLogin: State<Boolean>,
    private val showLoginDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // When logged in, it does nothing. It never sets the dialog flag back to false.
        if (!isLogin.value) {
            showLoginDialog.value = true
        }
    }
}
