package com.quavolix.xukej.ui.page.replacement

import com.quavolix.xukej.base.eventbus.Event

/**
 * Event logger for debugging and tracking
 */
class EventLogger {
    suspend operator fun invoke(event: Event) {
        // Prints only the event's class name to standard output.
        println("EventBus: 接收事件 ${event::class.simpleName}")
    }
}
