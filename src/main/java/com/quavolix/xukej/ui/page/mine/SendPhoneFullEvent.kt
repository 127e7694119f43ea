package com.quavolix.xukej.ui.page.mine

import com.quavolix.xukej.base.event.MineEvent
import com.quavolix.xukej.base.event.UIEvent

/**
 * 向ViewModel发送PhoneFullEvent事件
 */
@Suppress("ktlint:standard:no-wildcard-imports")
internal class SendPhoneFullEvent(
    private val viewModel: MineViewModel,
) : () -> Unit {
    override fun invoke() {
        // Each invocation sends one PhoneFullEvent to the ViewModel, typed as UIEvent.
        viewModel.handleEvent(MineEvent.PhoneFullEvent as UIEvent)
    }
}
