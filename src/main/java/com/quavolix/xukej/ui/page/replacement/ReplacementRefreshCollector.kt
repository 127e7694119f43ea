/*
 * Handles each refresh event by asking the view model to handle a category-id event for the fixed
 * tag id, without reading the event's own contents.
 */
package com.quavolix.xukej.ui.page.replacement

import com.quavolix.xukej.base.event.ReplacementCategoryEvent
import com.quavolix.xukej.base.eventbus.ReplacementRefreshDataEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector class for refreshing replacement category data
 */
class ReplacementRefreshCollector(
    private val viewModel: ReplacementCategoryViewModel,
    private val tagId: Int
) : FlowCollector<ReplacementRefreshDataEvent> {
    override suspend fun emit(event: ReplacementRefreshDataEvent) {
        viewModel.handleEvent(ReplacementCategoryEvent.ReplacementCategoryIdEvent(tagId))
    }
}
