/*
 * Narrows a general event flow to edit-replacement-tag events by wrapping each collector in the
 * matching filter, so each collect call collects the upstream flow again.
 */
package com.quavolix.xukej.ui.page.trainers

import com.quavolix.xukej.base.eventbus.EditReplacementTagEvent
import com.quavolix.xukej.base.eventbus.Event

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EditReplacementTagFlow(private val upstream: Flow<Event>) : Flow<EditReplacementTagEvent> {
    override suspend fun collect(collector: FlowCollector<EditReplacementTagEvent>) {
        upstream.collect(EditReplacementTagFilter(collector))
    }
}
