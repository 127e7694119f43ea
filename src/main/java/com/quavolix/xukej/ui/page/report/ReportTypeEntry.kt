package com.quavolix.xukej.ui.page.report

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/**
 * @description : 举报类型item
 */
internal class ReportTypeEntry(
    private val feedBackTypeContent: State<List<String>>,
    private val functionTypeSelected: State<HashSet<Int>>,
    private val viewModel: ReportViewModel
) : @Composable (LazyItemScope.(Int) -> Unit) {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index is in range because the item count comes from this same list's size. Several
        // indices may be in the selected set.
        ReportTypeItem(
            text = feedBackTypeContent.value[index],
            isSelected = functionTypeSelected.value.contains(index),
            action = ReportTypeSelectAction(viewModel, index)
        )
    }
}
