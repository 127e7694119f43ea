/*
 * Dispatches the OneClickLogin event to the view model first, then runs the onDismiss callback
 * supplied by the caller.
 */
package com.quavolix.xukej.ui.page.login

import com.quavolix.xukej.base.event.LoginEvent

/**
登录点击
 */
internal class OneClickLoginClick(
    private val viewModel: LoginViewModel,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        viewModel.handleEvent(LoginEvent.OneClickLogin)
        onDismiss()
    }

}
