/*
 * Collector adapter that passes on only EventLogin values and drops everything else, null
 * included.
 */
package com.quavolix.xukej.ui.page.vip

import com.quavolix.xukej.data.event.EventLogin
import kotlinx.coroutines.flow.FlowCollector

/**
 * 事件过滤器
 */
class LoginFilterCollector(
    private val collector: FlowCollector<Any?>
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        if (value is EventLogin) {
            collector.emit(value)
        }
    }
}
