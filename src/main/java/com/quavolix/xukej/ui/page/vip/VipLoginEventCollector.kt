/*
 * Handles each login event on the VIP page: it clears the first-launch flag, closes both login
 * dialogs and then starts the purchase again.
 */
package com.quavolix.xukej.ui.page.vip

import androidx.compose.runtime.MutableState

import com.quavolix.xukej.data.event.EventLogin
import com.quavolix.xukej.ui.navigation.NavigationManager

import kotlinx.coroutines.flow.FlowCollector

internal class VipLoginEventCollector(
    private val viewModel: VipViewModel,
    private val showLoginDialog: MutableState<Boolean>,
    private val showSmsLogin: MutableState<Boolean>
) : FlowCollector<EventLogin> {
    override suspend fun emit(value: EventLogin) {
        NavigationManager.setFirstLaunch(false)
        showLoginDialog.value = false
        showSmsLogin.value = false
        // The purchase is retried with a callback that ignores the status, so a -1 here cannot
        // reopen the login dialog.
        viewModel.buy(NoOpPurchaseCallback)
    }
}
