/*
 * Forwards each edited feedback text to the view model as a FeedBackContentChangedEvent through a
 * (String) -> Unit callback.
 */
package com.quavolix.xukej.ui.page.report

import com.quavolix.xukej.base.event.FeedBackEvent

/**
 * @description : 反馈内容变更
 */
internal class ReportFeedBackChanged(
    private val viewModel: ReportViewModel
) : (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.handleEvent(FeedBackEvent.FeedBackContentChangedEvent(it))
    }
}
