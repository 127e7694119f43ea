/*
 * Forwards only show-input-method-select events from a general event stream to the wrapped
 * collector, and any other event is dropped with no effect.
 */
package com.quavolix.xukej.ui.page.trainers

import com.quavolix.xukej.base.eventbus.Event
import com.quavolix.xukej.base.eventbus.ShowInputMethodSelectEvent

import kotlinx.coroutines.flow.FlowCollector

class ShowInputMethodSelectFilter(private val downstream: FlowCollector<ShowInputMethodSelectEvent>) :
    FlowCollector<Event> {
    override suspend fun emit(value: Event) {
        if (value is ShowInputMethodSelectEvent) {
            downstream.emit(value)
        }
    }
}
