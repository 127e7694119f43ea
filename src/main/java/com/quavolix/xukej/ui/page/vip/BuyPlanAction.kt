/*
 * Buy action that calls viewModel.buy with a handler which opens the login dialog when the
 * purchase reports status -1.
 */
package com.quavolix.xukej.ui.page.vip

import androidx.compose.runtime.MutableState

internal class BuyPlanAction(
    private val viewModel: VipViewModel,
    private val showLoginDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        viewModel.buy(LoginDialogResultHandler(showLoginDialog))
    }
}
