package com.quavolix.xukej.ui.page.report

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State

/**
 * @description : 举报类型内容
 */
internal class ReportTypeListContent(
    private val feedBackTypeContent: State<List<String>>,
    private val functionTypeSelected: State<HashSet<Int>>,
    private val viewModel: ReportViewModel
) : LazyListScope.() -> Unit {

    override fun invoke(lazyRow: LazyListScope) {
        // An empty type list renders no items. Reading .value here re-runs the content when the
        // list changes.
        lazyRow.items(
            count = feedBackTypeContent.value.size,
            itemContent = ReportTypeEntry(feedBackTypeContent, functionTypeSelected, viewModel)
        )
    }
}
