/*
 * Account page events; all three are data-free singleton objects.
 */
package com.quavolix.xukej.base.event

sealed class MineEvent : UIEvent() {
    // 用户订阅 + 手机区域是全部
    object PhoneFullEvent : MineEvent()

    object LoginOutEvent:MineEvent()

    object LogOffEvent :MineEvent()
}
