/*
 * Callback that sends a VipPayChangeEvent with "wx" to the view model, whatever selected flag it
 * receives.
 */
package com.quavolix.xukej.ui.page.vip

import com.quavolix.xukej.base.event.VipEvent

internal class WeChatPaySelectedHandler(
    private val viewModel: VipViewModel
) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        viewModel.handleEvent(VipEvent.VipPayChangeEvent("wx"))
    }
}
