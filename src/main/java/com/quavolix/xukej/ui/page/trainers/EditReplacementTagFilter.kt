/*
 * Passes only edit-replacement-tag events from a general event stream on to the wrapped collector
 * and silently drops every other event type.
 */
package com.quavolix.xukej.ui.page.trainers

import com.quavolix.xukej.base.eventbus.EditReplacementTagEvent
import com.quavolix.xukej.base.eventbus.Event

import kotlinx.coroutines.flow.FlowCollector

class EditReplacementTagFilter(private val downstream: FlowCollector<EditReplacementTagEvent>) :
    FlowCollector<Event> {
    override suspend fun emit(value: Event) {
        if (value is EditReplacementTagEvent) {
            downstream.emit(value)
        }
    }
}
