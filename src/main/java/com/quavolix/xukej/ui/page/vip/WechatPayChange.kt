/*
 * Callback that sends a "wx" pay-change event to the view model.
 */
package com.quavolix.xukej.ui.page.vip

import com.quavolix.xukej.base.event.VipEvent

/**
 * 微信支付方式变更
 */
class WechatPayChange(
    private val viewModel: BuyVipViewModel
) : (Boolean) -> Unit {

    override fun invoke(isSelected: Boolean) {
        // Every call sends this event, whatever isSelected holds.
        viewModel.handleEvent(VipEvent.VipPayChangeEvent("wx"))
    }
}
