/*
 * Prints the received event's runtime class simple name to standard output.
 */
package com.quavolix.xukej.ui.page.edit

import com.quavolix.xukej.base.eventbus.Event

internal suspend fun Event.logAddBulletChatEventReceived() {
    println("EventBus: 接收事件 ${this::class.simpleName}")
}
