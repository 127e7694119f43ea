/*
 * Forwards only ReplacementRefreshDataEvent instances to the wrapped collector and drops every
 * other value, null included.
 */
package com.quavolix.xukej.ui.page.replacement

import com.quavolix.xukej.base.eventbus.ReplacementRefreshDataEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that filters events by type
 */
class EventFilterCollector<T>(
    private val collector: FlowCollector<Any?>
) : FlowCollector<Any?> {
    override suspend fun emit(event: Any?) {
        if (event is ReplacementRefreshDataEvent) {
            collector.emit(event)
        }
    }
}
