/*
 * Draws one row of the replacement sentence list. Tapping the row runs EditOrDeleteSentenceAction,
 * and a long press starts dragging it through the ReorderableLazyListState that the list shares.
 * In edit mode a selection icon comes before the card. Its look comes from this row's entry in
 * categorySelectionStates or from isSelectedAll, and tapping it calls
 * ReplacementCategoryToggleSelection with those same holders. The card shows the sentence on a
 * single ellipsized line next to a sort icon.
 */
package com.quavolix.xukej.ui.page.replacement

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.quavolix.xukej.R
import com.quavolix.xukej.room.entity.SentenceEntity
import org.burnoutcrew.reorderable.ReorderableLazyListState
import org.burnoutcrew.reorderable.detectReorderAfterLongPress

@Composable
fun BoxScope.ReplacementSentenceItemContent(
    dragging: Boolean,
    reorderableState: ReorderableLazyListState,
    isEdit: MutableState<Boolean>,
    sentenceEntity: SentenceEntity,
    tagId: Int,
    navCtrl: NavHostController,
    categorySelectionStates: MutableState<List<Boolean>>,
    index: Int,
    isSelectedAll: MutableState<Boolean>
) {
    // Remembered so the row keeps one interaction source across recompositions; with indication
    // set to null, a tap draws no press ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // The row has two gestures that use the same reorder state as the list: a short tap runs the
    // edit-or-delete action, and holding starts a drag through detectReorderAfterLongPress.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = EditOrDeleteSentenceAction(isEdit, sentenceEntity, tagId, navCtrl),
            )
            .detectReorderAfterLongPress(reorderableState),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The selection list is read only in this branch, so categorySelectionStates must hold an
        // entry for this index only while editing.
        if (isEdit.value) {
            // A row shows as selected when its own flag is true or when select-all is on. For
            // example, a false flag with isSelectedAll true still gives the blue icon.
            val painter = painterResource(
                if (categorySelectionStates.value[index] || isSelectedAll.value) {
                    R.mipmap.icon_selected_blue
                } else {
                    R.mipmap.icon_un_selected_white
                }
            )
            // The icon has its own remembered source, and inside this block the name hides the
            // row's source.
            val interactionSource = remember { MutableInteractionSource() }
            Icon(
                painter = painter,
                contentDescription = "",
                modifier = Modifier
                    .padding(start = 18.dp)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = remember(categorySelectionStates, index, isSelectedAll) {
                            // The toggle handler is given the state holders rather than their
                            // values, so it is rebuilt only when a holder or the index changes.
                            ReplacementCategoryToggleSelection(
                                categorySelectionStates = categorySelectionStates,
                                index = index,
                                isSelectedAll = isSelectedAll
                            )
                        },
                    ),
                tint = Color.Unspecified
            )
        }
        // Without a weight, fillMaxWidth here takes only the width left after the edit icon, so
        // the card gets narrower in edit mode.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 13.dp)
                .clip(RoundedCornerShape(7.dp))
                .background(colorResource(id = R.color.white)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight gives the text whatever width the sort icon leaves, and a single line
            // with ellipsis keeps a long sentence from pushing the icon out.
            Text(
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = 20.dp)
                    .padding(start = 14.dp),
                text = sentenceEntity.sentence,
                color = colorResource(id = R.color.black_29),
                fontSize = 17.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // Dragging is started by a long press on the outer row, not on this icon. A tint of
            // Unspecified keeps the mipmap's own colours.
            Icon(
                painter = painterResource(id = R.mipmap.icon_sort),
                contentDescription = "",
                modifier = Modifier.padding(end = 10.dp),
                tint = Color.Unspecified
            )
        }

    }
}
