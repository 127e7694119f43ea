/*
 * Turns each text change into a FeedBackContactWayChangedEvent with the new string and sends it to
 * ReportViewModel.handleEvent.
 */
package com.quavolix.xukej.ui.page.report

import com.quavolix.xukej.base.event.FeedBackEvent

internal class ContactWayChangeHandler(
    private val viewModel: ReportViewModel
) : (String) -> Unit {
    override fun invoke(contactWay: String) {
        viewModel.handleEvent(FeedBackEvent.FeedBackContactWayChangedEvent(contactWay))
    }
}
