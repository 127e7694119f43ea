/*
 * Shows the bullet chat list from the view model's StateFlow as a reorderable LazyColumn. Each
 * gesture becomes a BulletChatEvent: a drag sends the whole reordered list, a close icon sends a
 * delete for its row, and the bottom button sends a save. The page keeps no list of its own. Every
 * change goes through handleEvent and comes back when bulletChatList updates and the page
 * recomposes. SortPageHeader is the top bar shared by the sort pages.
 */
package com.quavolix.xukej.ui.page.bulletchat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.quavolix.xukej.R
import com.quavolix.xukej.base.event.BulletChatEvent
import com.quavolix.xukej.ui.navigation.back
import org.burnoutcrew.reorderable.ReorderableItem
import org.burnoutcrew.reorderable.detectReorderAfterLongPress
import org.burnoutcrew.reorderable.reorderable
import org.burnoutcrew.reorderable.rememberReorderableLazyListState

/**
 * 弹幕设置：弹幕按 sortOrder 排列，长按拖动调整顺序，保存后写入数据库；每条可删除，
 * 末尾的"十"(id -1) 打开添加弹幕。
 */
@Composable
fun BulletChatPage(
    nav: NavHostController,
    model: BulletChatViewModel = hiltViewModel(),
) {
    // collectAsState with no initial value reads the StateFlow's current list, so the first frame
    // already shows the rows.
    val data = model.bulletChatList.collectAsState()

    // The "十" row stays last: nothing is dropped onto it and it has no drag handle.
    val state = rememberReorderableLazyListState(
        onMove = { from, to ->
            val newList = data.value.toMutableList()
            newList.add(to.index, newList.removeAt(from.index))
            model.handleEvent(BulletChatEvent.BulletChatSortEvent(newList))
        },
        canDragOver = { draggedOver, _ -> draggedOver.key != -1 }
    )

    Column(
        Modifier
            .fillMaxSize()
            .background(colorResource(R.color.white_f2))
    ) {
        SortPageHeader(nav, "弹幕设置", "长按调整弹幕顺序")
        // The reorderable modifier and state.listState must be used together so that drag gestures
        // can find and move the rows of this list.
        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .reorderable(state),
            state = state.listState,
            contentPadding = PaddingValues(top = 10.dp, bottom = 20.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Row ids serve as the keys here, and ReorderableItem and canDragOver use the same
            // keys. Ids must be unique, since LazyColumn throws on duplicate keys, and -1 is
            // reserved for the add row.
            items(data.value, key = { it.id }) { bulletChat ->
                ReorderableItem(state, key = bulletChat.id) { _ ->
                    val isAdd = bulletChat.id == -1
                    // Only real rows get detectReorderAfterLongPress, so the add row cannot be
                    // picked up. It only takes taps, which open the edit page with is_delete false
                    // and type 2. With no query part, content, tagId and sentenceId take their
                    // defaults.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 13.dp)
                            .clip(RoundedCornerShape(7.dp))
                            .background(Color.White)
                            .then(
                                if (isAdd) Modifier.clickable { nav.navigate("/edit_or_delete/false/2") }
                                else Modifier.detectReorderAfterLongPress(state)
                            ),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) gives the text the width left beside the close icon; long
                        // text is cut to one line with an ellipsis.
                        Text(
                            text = bulletChat.bulletChatContent,
                            modifier = Modifier
                                .weight(1f)
                                .padding(vertical = 20.dp)
                                .padding(start = 14.dp),
                            color = colorResource(R.color.black_29),
                            fontSize = 17.sp,
                            textAlign = if (isAdd) TextAlign.Center else TextAlign.Start,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        // The add row gets no close icon, so it cannot be deleted here.
                        if (!isAdd) {
                            Icon(
                                painter = painterResource(R.mipmap.icon_close),
                                contentDescription = "删除",
                                modifier = Modifier
                                    .padding(end = 14.dp)
                                    .height(16.dp)
                                    .clickable {
                                        // Passes the whole row object, not just its id.
                                        model.handleEvent(BulletChatEvent.BulletChatDeleteEvent(bulletChat))
                                    },
                                tint = Color.Unspecified
                            )
                        }
                    }
                }
            }
        }
        // The first padding sets the margin outside the black pill, clip and background draw the
        // pill, and the second padding sets its height around the text.
        Text(
            text = "保存",
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 74.dp, end = 74.dp, bottom = 30.dp, top = 10.dp)
                .clip(RoundedCornerShape(25.dp))
                .background(colorResource(R.color.black))
                .padding(vertical = 14.dp)
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                    // Saving is its own event; a drag only passes the new order to the view model.
                    model.handleEvent(BulletChatEvent.BulletChatSaveEvent)
                },
            color = Color.White,
            fontSize = 17.sp,
            textAlign = TextAlign.Center
        )
    }
}

/** The sort pages' top: back, [title], and the [hint] under it. */
@Composable
fun SortPageHeader(nav: NavHostController, title: String, hint: String) {
    // The Box centres the title while the back icon is aligned to the start edge on top of it, so
    // the title stays centred whatever the icon's width.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(top = 50.dp, bottom = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        Icon(painter = painterResource(R.mipmap.icon_back_black),
            contentDescription = "",
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 18.dp)
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                    nav.back()
                })
        Text(
            text = title,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentWidth(Alignment.CenterHorizontally),
            color = Color.Black,
            fontSize = 20.sp
        )
    }
    // The hint is emitted after the Box, so it goes into whatever layout the caller provides. In
    // BulletChatPage's Column it sits under the white bar, on the page background.
    Text(
        text = hint,
        modifier = Modifier.padding(start = 13.dp, top = 8.dp),
        color = colorResource(R.color.black_79),
        fontSize = 14.sp
    )
}
