/*
 * Click callback that starts a purchase through the view model, passing a handler that may open
 * the login dialog.
 */
package com.quavolix.xukej.ui.page.vip

import androidx.compose.runtime.MutableState

/**
 * 购买点击
 */
class BuyClick(
    private val viewModel: BuyVipViewModel,
    private val showLoginDialog: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        viewModel.buy(
            action = LoginResultHandler(showLoginDialog)
        )
    }
}
