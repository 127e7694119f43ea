/*
 * Exposes an untyped flow as a Flow<EventLogin> by collecting it through EventFilterCollector,
 * which drops every value that is not an EventLogin.
 */
package com.quavolix.xukej.ui.page.vip

import com.quavolix.xukej.data.event.EventLogin

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EventFlowFilter(
    private val flow: Flow<Any>
) : Flow<EventLogin> {
    override suspend fun collect(collector: FlowCollector<EventLogin>) {
        flow.collect(EventFilterCollector(collector))
    }
}
