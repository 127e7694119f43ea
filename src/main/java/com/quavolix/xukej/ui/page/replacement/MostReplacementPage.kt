/*
 * Shows the view model's tag list in a three-column reorderable grid and turns each user action
 * into a MostReplacementEvent passed to model.handleEvent. A move sends the whole reordered list,
 * a delete sends one tag id, and the save button sends a bare save event. The grid reads
 * data.value on each composition, so the order and contents on screen follow whatever list the
 * model publishes back after handling an event. One reorderable state object both drives drag
 * gestures and supplies the grid's scroll state.
 */
package com.quavolix.xukej.ui.page.replacement

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.quavolix.xukej.R
import com.quavolix.xukej.base.event.MostReplacementEvent
import com.quavolix.xukej.ui.page.bulletchat.SortPageHeader
import com.quavolix.xukej.ui.widget.ResentmentItem
import org.burnoutcrew.reorderable.ReorderableItem
import org.burnoutcrew.reorderable.detectReorderAfterLongPress
import org.burnoutcrew.reorderable.reorderable
import org.burnoutcrew.reorderable.rememberReorderableLazyGridState

/**
 * 嘴替标签排序：所有标签按 sortOrder 排成三列，长按拖动调整顺序，保存后写入数据库；
 * 每个标签右上角可删除，末尾的"十"(id -1) 打开新建标签。
 */
@Composable
fun MostReplacementPage(
    nav: NavHostController,
    model: MostReplacementViewModel = hiltViewModel(),
) {
    // onMove reads data.value when a move happens, so it always reorders the latest list. For
    // example, with [A,B,C,D] and a move from 0 to 2, removeAt(0) leaves [B,C,D], and add(2, A)
    // gives [B,C,A,D].
    val data = model.mostReplacementList.collectAsState()

    // The "十" tile stays last: nothing is dropped onto it and it has no drag handle.
    val state = rememberReorderableLazyGridState(
        onMove = { from, to ->
            val newList = data.value.toMutableList()
            newList.add(to.index, newList.removeAt(from.index))
            model.handleEvent(MostReplacementEvent.MostReplacementChangeEvent(newList))
        },
        canDragOver = { draggedOver, _ -> draggedOver.key != -1 }
    )

    // The grid takes weight(1f), so the header and the save button keep their own heights and the
    // grid fills and scrolls within the rest.
    Column(
        Modifier
            .fillMaxSize()
            .background(colorResource(R.color.white_f2))
    ) {
        SortPageHeader(nav, "嘴替排序", "长按调整嘴替顺序")
        Spacer(Modifier.height(6.dp))
        // The same state goes to the reorderable modifier and to gridState, so drag handling and
        // grid scrolling share one state object.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 5.dp)
                .reorderable(state),
            state = state.gridState
        ) {
            val listData = data.value
            // Tag ids serve as lazy keys, so each id must be unique in the list. The same key is
            // given to ReorderableItem, and canDragOver compares it with -1.
            items(listData.size, key = { listData[it].id }) {
                val tag = listData[it]
                ReorderableItem(state, key = tag.id) { isDragging ->
                    if (tag.id == -1) {
                        // The add tile gets only a click that opens the new-tag page. It has no
                        // long-press detector, so it never starts a drag.
                        ResentmentItem(
                            tag.tagName,
                            modifier = Modifier
                                .padding(4.dp)
                                .clickable { nav.navigate("/my_replacement/false/true") }
                        )
                    } else {
                        Box {
                            // A long press on the tile body starts a drag. The close icon is a
                            // later sibling in the Box, so it is drawn on top at the top-end
                            // corner.
                            ResentmentItem(
                                tag.tagName,
                                isDragging,
                                modifier = Modifier
                                    .padding(4.dp)
                                    .detectReorderAfterLongPress(state)
                            )
                            Icon(
                                painter = painterResource(R.mipmap.icon_close),
                                contentDescription = "删除",
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .padding(6.dp)
                                    .height(14.dp)
                                    .clickable {
                                        // Only the id is sent. The tile goes away once the model
                                        // publishes a list without it.
                                        model.handleEvent(MostReplacementEvent.MostReplacementDeleteEvent(tag.id))
                                    },
                                tint = Color.Unspecified
                            )
                        }
                    }
                }
            }
        }
        // The outer padding sets the margins, clip then rounds the black background into a pill,
        // and clickable comes last, so it covers the area inside the 14 dp vertical padding. A
        // null indication means no ripple is drawn.
        Text(
            text = "保存",
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 74.dp, end = 74.dp, bottom = 30.dp, top = 10.dp)
                .clip(RoundedCornerShape(25.dp))
                .background(colorResource(R.color.black))
                .padding(vertical = 14.dp)
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                    // No list is sent with save, so the model works with the order it already
                    // holds from earlier change events.
                    model.handleEvent(MostReplacementEvent.MostReplacementSaveEvent)
                },
            color = Color.White,
            fontSize = 17.sp,
            textAlign = TextAlign.Center
        )
    }
}
