/*
 * Exposes a general event flow as show-input-method-select events only, and each collect call
 * collects the upstream again through a fresh filter that wraps the given collector.
 */
package com.quavolix.xukej.ui.page.trainers

import com.quavolix.xukej.base.eventbus.Event
import com.quavolix.xukej.base.eventbus.ShowInputMethodSelectEvent

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShowInputMethodSelectFlow(private val upstream: Flow<Event>) : Flow<ShowInputMethodSelectEvent> {
    override suspend fun collect(collector: FlowCollector<ShowInputMethodSelectEvent>) {
        upstream.collect(ShowInputMethodSelectFilter(collector))
    }
}
