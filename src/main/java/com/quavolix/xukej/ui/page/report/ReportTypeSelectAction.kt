/*
 * When invoked, sends the view model a FeedBackTypeChangedEvent carrying this chip's fixed index.
 */
package com.quavolix.xukej.ui.page.report

import com.quavolix.xukej.base.event.FeedBackEvent

/**
 * @description : 举报类型选中
 */
internal class ReportTypeSelectAction(
    private val viewModel: ReportViewModel,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        viewModel.handleEvent(FeedBackEvent.FeedBackTypeChangedEvent(index))
    }
}
