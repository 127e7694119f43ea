package com.quavolix.xukej.ui.page.replacement

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.quavolix.xukej.room.entity.SentenceEntity
import org.burnoutcrew.reorderable.ReorderableItem
import org.burnoutcrew.reorderable.ReorderableLazyListState

@Composable
fun LazyItemScope.ReplacementSentenceItem(
    index: Int,
    reorderableState: ReorderableLazyListState,
    replacementSentence: State<List<SentenceEntity>>,
    isEdit: MutableState<Boolean>,
    tagId: Int,
    navCtrl: NavHostController,
    categorySelectionStates: MutableState<List<Boolean>>,
    isSelectedAll: MutableState<Boolean>
) {
    // The index must be within the current sentence list. The entity is read at composition, so a
    // shrinking list can throw here.
    val sentenceEntity = replacementSentence.value[index]
    // The id is the reorder key for this row, the same key as the lazy item's, so the row being
    // dragged is the one the library lifts.
    ReorderableItem(
        reorderableState = reorderableState,
        key = sentenceEntity.id
    ) { dragging ->
        ReplacementSentenceItemContent(
            dragging,
            reorderableState,
            isEdit,
            sentenceEntity,
            tagId,
            navCtrl,
            categorySelectionStates,
            index,
            isSelectedAll
        )
    }
}
