/*
 * Fills a lazy row with one ReportTypeEntry per report-type title. Every entry shares the same
 * selection set and view model.
 */
package com.quavolix.xukej.ui.page.report

import androidx.compose.foundation.lazy.LazyListScope

/**
 * @description : 举报类型内容
 */
internal class ReportTypeListContent(
    private val feedBackTypeContent: List<String>,
    private val functionTypeSelected: HashSet<Int>,
    private val viewModel: ReportViewModel
) : (LazyListScope) -> Unit {

    /**
     * Item indices run from 0 until size, so each entry's list lookup stays in range.
     */
    override fun invoke(lazyRow: LazyListScope) {
        // An empty type list renders no items.
        lazyRow.items(
            count = feedBackTypeContent.size,
            itemContent = { ReportTypeEntry(feedBackTypeContent, functionTypeSelected, viewModel, it) }
        )
    }
}
