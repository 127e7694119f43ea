package com.quavolix.xukej.ui.page.replacement

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.quavolix.xukej.room.entity.SentenceEntity
import org.burnoutcrew.reorderable.ReorderableLazyListState

fun LazyListScope.ReplacementSentenceItems(
    replacementSentence: State<List<SentenceEntity>>,
    reorderableState: ReorderableLazyListState,
    isEdit: MutableState<Boolean>,
    tagId: Int,
    navCtrl: NavHostController,
    categorySelectionStates: MutableState<List<Boolean>>,
    isSelectedAll: MutableState<Boolean>
) {
    // Items are keyed by the sentence id, the key ReplacementSentenceItem gives the reorder wrapper.
    // The same index reads both the sentence list and the selection list, so both must be at least
    // this long.
    items(replacementSentence.value.size, key = { replacementSentence.value[it].id }) { index ->
        ReplacementSentenceItem(
            index,
            reorderableState,
            replacementSentence,
            isEdit,
            tagId,
            navCtrl,
            categorySelectionStates,
            isSelectedAll
        )
    }
}
