/*
 * A suspend function object that prints each received event's class name to standard output.
 */
package com.quavolix.xukej.ui.page.mine

import com.quavolix.xukej.base.eventbus.Event

/**
 * 添加调试日志
 */
@Suppress("SpellCheckingInspection")
internal class MinePageEventLogger : suspend (Event) -> Unit {
    override suspend fun invoke(event: Event) {
        // simpleName is null for anonymous classes, so the text then ends with "null".
        println("EventBus: 接收事件 ${event::class.simpleName}")
    }
}
