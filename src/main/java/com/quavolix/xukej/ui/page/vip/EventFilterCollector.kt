package com.quavolix.xukej.ui.page.vip

import com.quavolix.xukej.data.event.EventLogin

import kotlinx.coroutines.flow.FlowCollector

// Forwards only EventLogin values to the wrapped collector.
class EventFilterCollector<T>(
    private val collector: FlowCollector<EventLogin>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Other types are dropped silently, including null, which is never EventLogin.
        if (value is EventLogin) {
            collector.emit(value)
        }
    }
}
