/*
 * Builds the rows of the replacement list: when invoked with a LazyListScope, it adds one item for
 * each category key in the current map. Each ReplacementCategoryItem gets that category's
 * sentences plus the shared edit flag, navigation controller and selection state, so every row
 * reads and writes the same selection objects.
 */
package com.quavolix.xukej.ui.page.replacement

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.quavolix.xukej.room.entity.SentenceEntity
import com.quavolix.xukej.room.entity.TagEntity

internal class MyReplacementLazyListContent(
    val myReplacementList: State<Map<TagEntity, List<SentenceEntity>>>,
    val isEdit: MutableState<Boolean>,
    val nav: NavHostController,
    val categorySelectionStates: MutableState<Map<TagEntity, Boolean>>,
    val selectedPositions: MutableList<Int>,
    val isSelectedAll: MutableState<Boolean>, // 全选
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // Rows follow the map's key iteration order, and i is that position, which is the index
        // each row receives alongside selectedPositions.
        myReplacementList.value.keys.forEachIndexed { i, category ->
            val sentences = myReplacementList.value[category] ?: emptyList()
            lazyListScope.item {
                ReplacementCategoryItem(
                    isEdit = isEdit,
                    nav = nav,
                    category = category,
                    categorySelectionStates = categorySelectionStates,
                    selectedPositions = selectedPositions,
                    index = i,
                    isSelectedAll = isSelectedAll,
                    myReplacementList = myReplacementList,
                    replacementList = sentences,
                )
            }
        }
    }
}
