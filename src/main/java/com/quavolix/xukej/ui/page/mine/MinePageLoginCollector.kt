/*
 * Reacts to each EventLogin by clearing NavigationManager's first-launch flag. It also hides both
 * the login dialog and the SMS login view held in Compose state.
 */
package com.quavolix.xukej.ui.page.mine

import androidx.compose.runtime.MutableState
import com.quavolix.xukej.data.event.EventLogin
import com.quavolix.xukej.ui.navigation.NavigationManager
import kotlinx.coroutines.flow.FlowCollector

/**
 * 处理EventBus登录事件
 */
@Suppress("SpellCheckingInspection", "ktlint:standard:no-wildcard-imports")
internal class MinePageLoginCollector(
    private val showLoginDialog: MutableState<Boolean>,
    private val showSmsLogin: MutableState<Boolean>,
) : FlowCollector<EventLogin> {
    override suspend fun emit(value: EventLogin) {
        // 收到登录事件后关闭登录相关弹窗
        NavigationManager.isFirstLaunch = false
        // These values are only ever set to false, so repeated login events leave the same state.
        // The writes recompose any readers.
        showLoginDialog.value = false
        showSmsLogin.value = false
    }
}
