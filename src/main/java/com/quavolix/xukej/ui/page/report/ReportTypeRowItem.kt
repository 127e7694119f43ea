/*
 * Places the report-type options in a horizontally scrolling row inside a lazy list item.
 * ReportTypeListContent builds the row's items from the titles, selection set and view model.
 */
package com.quavolix.xukej.ui.page.report

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * @description : 举报类型
 */
@Composable
internal fun LazyItemScope.functionTypeSection(
    feedBackTypeContent: List<String>,
    functionTypeSelected: HashSet<Int>,
    viewModel: ReportViewModel
) {
    // SpaceBetween spreads the items across the 13dp-inset width only when they all fit. When they
    // overflow, the row scrolls instead.
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 13.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        content = ReportTypeListContent(feedBackTypeContent, functionTypeSelected, viewModel)
    )
}
