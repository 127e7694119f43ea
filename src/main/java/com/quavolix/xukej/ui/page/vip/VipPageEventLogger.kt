/*
 * Event bus handler that prints the class name of each event it receives.
 */
package com.quavolix.xukej.ui.page.vip

import com.quavolix.xukej.base.eventbus.Event

val VipPageEventLogger: suspend (Event) -> Unit = { event ->
    println("EventBus: 接收事件 ${event::class.simpleName}")
}
