/*
 * Reacts to each login event by clearing the first-launch flag, hiding both login dialogs, then
 * retrying the purchase.
 */
package com.quavolix.xukej.ui.page.vip

import androidx.compose.runtime.MutableState
import com.quavolix.xukej.data.event.EventLogin
import com.quavolix.xukej.ui.navigation.NavigationManager
import kotlinx.coroutines.flow.FlowCollector

/**
 * 登录事件收集器
 */
class LoginEventCollector(
    private val viewModel: BuyVipViewModel,
    private val showLoginDialog: MutableState<Boolean>,
    private val showSmsLogin: MutableState<Boolean>
) : FlowCollector<EventLogin> {

    override suspend fun emit(value: EventLogin) {
        NavigationManager.isFirstLaunch = false
        showLoginDialog.value = false
        showSmsLogin.value = false
        // The retry gets an empty handler, so unlike BuyClick, no result code from it can reopen
        // the login dialog.
        viewModel.buy { }
    }
}
