/*
 * A Compose screen for reordering the view model's resentment list. The list is collected from the
 * view model and shown as a three-column grid, and a long press on a tile starts a drag. Each move
 * builds a reordered copy of the list and sends it to the view model as a change event, so the
 * grid shows the new order only once resentmentList emits it. The Save button sends a separate
 * save event, and the back icon leaves the page.
 */
package com.quavolix.xukej.ui.page.resentment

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
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import com.quavolix.xukej.base.event.ResentmentSortEvent
import com.quavolix.xukej.network.net.LogPost
import com.quavolix.xukej.ui.navigation.back
import com.quavolix.xukej.ui.widget.ResentmentItem
import org.burnoutcrew.reorderable.ReorderableItem
import org.burnoutcrew.reorderable.detectReorderAfterLongPress
import org.burnoutcrew.reorderable.reorderable
import org.burnoutcrew.reorderable.rememberReorderableLazyGridState

@Composable
fun ResentmentSortPage(
    nav: NavHostController,
    model: ResentmentSortViewModel = hiltViewModel(),
) {
    // Kept as a State rather than unwrapped, so onMove reads data.value at the moment of each move
    // instead of a list captured at an earlier composition.
    val data = model.resentmentList.collectAsState()
    // Logged once per visit, not on each recomposition (such as each move while dragging).
    LaunchedEffect(Unit) { LogPost.eventLog("帮你怼排序页面") }

    // Grid positions map straight to list indices because the grid holds only these items, in list
    // order, with no headers. For example, with [A, B, C, D] and a move from 0 to 2, removing A
    // gives [B, C, D], and inserting it at 2 gives [B, C, A, D].
    val state = rememberReorderableLazyGridState(onMove = { from, to ->
        val fromIndex = from.index
        val toIndex = to.index
        val newList = data.value.toMutableList()
        val removeData = newList.get(fromIndex)
        newList.removeAt(fromIndex)
        newList.add(toIndex, removeData)
        model.handleEvent(ResentmentSortEvent.ResentmentSortChangeEvent(newList))
    })

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        contentAlignment = Alignment.TopStart
    ) {
        Column(Modifier.fillMaxWidth()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 50.dp, bottom = 10.dp),
                contentAlignment = Alignment.Center
            ) {
                // Remembered so the same source survives recompositions. A null indication removes
                // the press ripple.
                val interaction = remember { MutableInteractionSource() }
                Icon(painter = painterResource(R.mipmap.icon_back_black),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = 18.dp)
                        .clickable(interactionSource = interaction, indication = null) {
                            nav.back()
                        })

                Text(
                    text = "帮你怼排序",
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentWidth(Alignment.CenterHorizontally),
                    color = Color.Black,
                    fontSize = 20.sp
                )
            }

            // This grey area fills the rest of the page below the header and holds the hint, the
            // grid and the Save button.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(R.color.white_f2)),
                contentAlignment = Alignment.TopStart
            ) {
                Column {
                    Text(
                        text = "长按调整帮你怼顺序",
                        modifier = Modifier.padding(start = 13.dp, top = 8.dp),
                        color = colorResource(R.color.black_79),
                        fontSize = 14.sp
                    )
                    Spacer(Modifier.height(6.dp))
                    // The same reorderable state is attached to the modifier and supplies
                    // gridState, so drag offsets are measured against this grid's own scroll
                    // position.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 5.dp)
                            .reorderable(state),
                        state = state.gridState
                    ) {
                        // Read once per build of the grid content, so the size, the keys and the
                        // items below all come from the same list.
                        val listData = data.value
                        // Keying by id lets Compose keep each tile's identity while it moves. Ids
                        // must be unique across the list, because lazy layouts reject duplicate
                        // keys.
                        items(listData.size, key = { listData[it].id }) {
                            val item = listData[it]
                            // The key given here must match the items key, so the library can find
                            // the tile being dragged. isDragging is passed on so the tile can draw
                            // its dragged look.
                            ReorderableItem(
                                state,
                                key = listData[it].id,
                            ) { isDragging ->
                                ResentmentItem(
                                    item.resentmentContent,
                                    isDragging,
                                    modifier = Modifier
                                        .padding(4.dp)
                                        .detectReorderAfterLongPress(state)
                                )
                            }
                        }
                    }

                    // The button is aligned to the bottom of whatever space is left below the
                    // grid, with side insets that narrow it.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(start = 74.dp, end = 74.dp, bottom = 30.dp),
                        contentAlignment = Alignment.BottomCenter
                    ) {
                        val interaction = remember { MutableInteractionSource() }
                        Text(
                            text = "保存",
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(25.dp))
                                .background(colorResource(R.color.black))
                                .padding(vertical = 14.dp)
                                .clickable(
                                    interactionSource = interaction,
                                    indication = null
                                ) {
                                    // Only the save event is sent, and the page stays open. The
                                    // order being saved is whatever the earlier change events last
                                    // gave the view model.
                                    model.handleEvent(ResentmentSortEvent.ResentmentSortSaveEvent)
                                },
                            color = Color.White,
                            fontSize = 17.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }

        }
    }
}
