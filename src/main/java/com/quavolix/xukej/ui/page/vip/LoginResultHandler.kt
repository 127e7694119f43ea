/*
 * Purchase-result callback that opens the login dialog when given code -1 and ignores every other
 * code.
 */
package com.quavolix.xukej.ui.page.vip

import androidx.compose.runtime.MutableState

/**
 * 登录结果处理
 */
class LoginResultHandler(
    private val showLoginDialog: MutableState<Boolean>
) : (Int) -> Unit {

    override fun invoke(loginCode: Int) {
        if (loginCode == -1) {
            showLoginDialog.value = true
        }
    }
}
