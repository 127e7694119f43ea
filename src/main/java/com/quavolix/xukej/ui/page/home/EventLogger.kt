/*
 * Prints the simple class name of every received event to standard output.
 */
package com.quavolix.xukej.ui.page.home

import com.quavolix.xukej.base.eventbus.Event

/**
 * 用于日志记录的事件处理器
 */
class EventLogger : suspend (Event) -> Unit {
    override suspend fun invoke(event: Event) {
        println("EventBus: 接收事件 ${event::class.simpleName}")
    }
}
