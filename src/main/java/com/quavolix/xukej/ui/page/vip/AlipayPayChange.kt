/*
 * Callback that sends a "zfb" pay-change event to the view model.
 */
package com.quavolix.xukej.ui.page.vip

import com.quavolix.xukej.base.event.VipEvent

/**
 * 支付宝支付方式变更
 */
class AlipayPayChange(
    private val viewModel: BuyVipViewModel
) : (Boolean) -> Unit {

    override fun invoke(isSelected: Boolean) {
        // Every call sends this event, whatever isSelected holds.
        viewModel.handleEvent(VipEvent.VipPayChangeEvent("zfb"))
    }
}
