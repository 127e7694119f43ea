/*
 * Prints the received event's simple class name to standard output.
 */
package com.quavolix.xukej.ui.page.vip

import com.quavolix.xukej.base.eventbus.Event

/**
 * 日志记录挂起函数
 */
suspend fun logEvent(event: Event) {
    println("EventBus: 接收事件 ${event::class.simpleName}")
}
