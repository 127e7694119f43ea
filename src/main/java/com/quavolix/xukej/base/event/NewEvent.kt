/*
 * NewEvent has one case, the data-free singleton NextEvent.
 */
package com.quavolix.xukej.base.event

// 主要用于处理首页问题

sealed class NewEvent : UIEvent() {

    object NextEvent : NewEvent()
}
