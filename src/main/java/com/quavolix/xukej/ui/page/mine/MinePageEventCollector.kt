/*
 * Wraps a downstream collector and forwards only EventLogin values. All other values are dropped.
 */
package com.quavolix.xukej.ui.page.mine

import com.quavolix.xukej.data.event.EventLogin
import kotlinx.coroutines.flow.FlowCollector

/**
 * 只将登录事件转发给下游
 */
internal class MinePageEventCollector<T>(
    private val collector: FlowCollector<Any?>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // An is-check is false for null, so null values are dropped too.
        if (value is EventLogin) {
            collector.emit(value)
        }
    }
}
