package com.quavolix.xukej.ui.page.replacement

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that wraps an event flow and filters by event type
 */
class EventFlowWrapper(
    private val flow: Flow<Any?>
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Each collection wraps the downstream collector so only refresh events reach it.
        flow.collect(EventFilterCollector<Any?>(collector))
    }
}
