/*
 * Renders the report-type chip at index, taking its title from feedBackTypeContent[index]. The
 * chip is marked selected when functionTypeSelected contains index, and a tap runs
 * ReportTypeSelectAction.
 */
package com.quavolix.xukej.ui.page.report

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * @description : 举报类型item
 */
@Composable
internal fun LazyItemScope.ReportTypeEntry(
    feedBackTypeContent: List<String>,
    functionTypeSelected: HashSet<Int>,
    viewModel: ReportViewModel,
    index: Int
) {
    ReportTypeItem(
        title = feedBackTypeContent[index],
        isSelect = functionTypeSelected.contains(index),
        onClick = ReportTypeSelectAction(viewModel, index)
    )
}
