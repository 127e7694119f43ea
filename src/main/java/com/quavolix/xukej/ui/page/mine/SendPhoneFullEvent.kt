package com.quavolix.xukej.ui.page.mine

import com.quavolix.xukej.base.event.MineEvent

/**
 * 向ViewModel发送PhoneFullEvent事件
 */
@Suppress("ktlint:standard:no-wildcard-imports")
internal class SendPhoneFullEvent(
    private val viewModel: MineViewModel,
) : () -> Unit {
    override fun invoke() {
        // Each invocation sends one PhoneFullEvent to the ViewModel.
        viewModel.handleEvent(MineEvent.PhoneFullEvent)
    }
}
