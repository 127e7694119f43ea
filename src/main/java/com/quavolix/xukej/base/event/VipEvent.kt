/*
 * Membership-screen events: a chosen plan given by index, and a payment method given as a string.
 */
package com.quavolix.xukej.base.event

sealed class VipEvent: UIEvent() {
    /**
     * 选择会员档位事件
     */
    data class SelectMembershipPlanEvent(val index: Int): VipEvent()
    /**
     * 支付方式改变事件
     */
    data class VipPayChangeEvent(val payMethod: String): VipEvent()
}
