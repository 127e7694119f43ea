/*
 * Prints one console line naming the received event's runtime class.
 */
package com.quavolix.xukej.ui.page.trainers

import com.quavolix.xukej.base.eventbus.Event

suspend fun logEditReplacementTagEvent(event: Event) {
    println("EventBus: 接收事件 ${event::class.simpleName}")
}
