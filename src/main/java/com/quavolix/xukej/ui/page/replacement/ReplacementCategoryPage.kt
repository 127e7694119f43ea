/*
 * Shows the sentences stored under one tag as a list that can be reordered by dragging, with an
 * edit mode for selecting and deleting several sentences at once. On entry, and again on every
 * ReplacementRefreshDataEvent, the tag id is sent to the view model as an event. The view model's
 * replacementContents and replacementTag flows then drive the title, the list and which buttons
 * appear. Edit mode, select-all and the per-row selection list are held here as MutableState
 * objects and passed to each ReplacementSentenceItem, so rows and the bottom bar change the same
 * state. Drags and deletions never edit the list directly; they send the view model an event and
 * wait for new contents.
 */
package com.quavolix.xukej.ui.page.replacement

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.quavolix.xukej.R
import com.quavolix.xukej.base.event.ReplacementCategoryEvent
import com.quavolix.xukej.base.eventbus.EventBus
import com.quavolix.xukej.base.eventbus.ReplacementRefreshDataEvent
import com.quavolix.xukej.network.net.LogPost
import com.quavolix.xukej.ui.navigation.navigateSingleTop
import com.quavolix.xukej.ui.widget.DeleteConfirmationDialog
import com.quavolix.xukej.utils.ToastUtils
import org.burnoutcrew.reorderable.reorderable
import org.burnoutcrew.reorderable.rememberReorderableLazyListState

/**
 * tagId is used both to load the contents and as the target of the "add" navigation. When
 * hiltViewModel is called inside a NavHost destination, the view model is scoped to that back
 * stack entry.
 */
@Composable
fun ReplacementCategoryPage(nav: NavHostController, tagId: Int, model: ReplacementCategoryViewModel = hiltViewModel()) {
    // Logged once per visit, not on each recomposition.
    LaunchedEffect(Unit) { LogPost.eventLog("嘴替分类页面") }
    // The State object itself is kept as well as its delegated value, because it is handed to
    // every row so each row reads the live list rather than a snapshot.
    val replacementContentsState = model.replacementContents.collectAsState()
    val replacementContents by replacementContentsState
    val tagInfo by model.replacementTag.collectAsState()
    // These flags use plain remember, so they are lost if the composition is recreated, while the
    // view model's data is not.
    val isEditMode = remember { mutableStateOf(false) }
    val isSelectAll = remember { mutableStateOf(false) }
    val isDeleteDialogVisible = remember { mutableStateOf(false) }
    
    // 将选中状态提升到Page层级统一管理
    val selectedStates = remember { mutableStateOf(List(replacementContents.size) { false }) }

    // 所有项都选中时才为全选
    fun updateAllSelectedState() {
        // all on an empty list is true, so with zero contents this marks select-all as on.
        isSelectAll.value = selectedStates.value.all { it }
    }

    // 将所有内容的选中状态统一设为 isSelected
    fun updateAllCategoriesState(isSelected: Boolean) {
        // The new list takes its length from the current contents, not from the old selection
        // list. With 3 items and true this gives [true, true, true], which is how selection length
        // is brought back in line with the data.
        selectedStates.value = List(replacementContents.size) { isSelected }
    }

    // Keyed on Unit, so the load request is sent once when the page enters composition. Later
    // reloads come only from the bus below.
    LaunchedEffect(Unit) {
        model.handleEvent(ReplacementCategoryEvent.ReplacementCategoryIdEvent(tagId))
    }

    // 监听事件刷新数据
    LaunchedEffect(Unit) {
        // This collection runs inside the effect's coroutine, so refresh events are handled only
        // while this page is composed. Each event reloads the same tagId.
        EventBus.observeEvents<ReplacementRefreshDataEvent>()
            .collect {
                model.handleEvent(ReplacementCategoryEvent.ReplacementCategoryIdEvent(tagId))
            }
    }

    // 内容数量变化时，确保子项数量状态同步
    LaunchedEffect(replacementContents.size) {
        // Outside edit mode the selection list is not resized here; entering edit mode resizes it
        // through updateAllCategoriesState. Inside edit mode any change in count clears every
        // selection. For example, a reload from 5 to 3 items gives [false, false, false] and turns
        // select-all off.
        if (isEditMode.value) {
            selectedStates.value = List(replacementContents.size) { false }
            isSelectAll.value = false
        }
    }

    // onMove works on a copy of the current contents and hands the reordered copy to the view
    // model. The rows only move on screen once the view model emits the new order. The indices map
    // straight to contents positions because the list holds nothing but these rows. For example,
    // moving from 0 to 2 in [A, B, C] removes A to give [B, C], then inserts it at 2 to give [B,
    // C, A].
    val reorderState = rememberReorderableLazyListState(
        onMove = { from, to ->
            val fromIndex = from.index
            val toIndex = to.index
            val entity = replacementContents.toMutableList().let { list ->
                val item = list[fromIndex]
                list.removeAt(fromIndex)
                list.add(toIndex, item)
                list
            }
            model.handleEvent(ReplacementCategoryEvent.RefreshReplacementCategoryEvent(entity))
        }
    )

    // The Scaffold places the title bar and the action bar around the content and passes their
    // sizes in as paddingValues.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 50.dp, bottom = 10.dp),
                contentAlignment = Alignment.Center
            ) {
                // indication = null removes the ripple, so the tap gives no visual feedback. The
                // same pattern is used for every clickable on this page.
                Icon(
                    painter = painterResource(id = R.mipmap.icon_back_black),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = 18.dp)
                        .clickable(
                            indication = null,
                            interactionSource = remember { MutableInteractionSource() },
                            onClick = { nav.popBackStack() }
                        )
                )

                // The title stays empty until the view model has supplied the tag.
                Text(
                    text = tagInfo?.tagName ?: "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentWidth(Alignment.CenterHorizontally),
                    color = Color.Black,
                    fontSize = 20.sp
                )

                // The edit toggle is hidden while there is nothing to edit, so edit mode can only
                // be entered with at least one item.
                if (replacementContents.isNotEmpty()) {
                    Text(
                        text = if (isEditMode.value) "取消" else "编辑",
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .padding(end = 13.dp)
                            .clickable(
                                indication = null,
                                interactionSource = remember { MutableInteractionSource() },
                                onClick = {
                                    isEditMode.value = !isEditMode.value
                                    // 进入和退出编辑模式时都按当前内容重置选中状态
                                    updateAllCategoriesState(false)
                                    isSelectAll.value = false
                                }
                            ),
                        color = colorResource(R.color.blue_1d),
                        fontSize = 16.sp
                    )
                }
            }
        },
        bottomBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(colorResource(R.color.white_f2)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The select-all control exists only in edit mode; in normal mode the row holds
                // just the main button.
                if (isEditMode.value) {
                    Row(
                        modifier = Modifier.padding(start = 18.dp, bottom = 20.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The flag is flipped first and then written to every entry, so the icon
                        // and all rows agree after one tap.
                        Icon(
                            painter = painterResource(
                                id = if (isSelectAll.value) R.mipmap.icon_selected_blue
                                else R.mipmap.icon_un_selected_white
                            ),
                            contentDescription = "",
                            modifier = Modifier.clickable(
                                indication = null,
                                interactionSource = remember { MutableInteractionSource() },
                                onClick = {
                                    isSelectAll.value = !isSelectAll.value
                                    // 全选/取消全选所有内容
                                    updateAllCategoriesState(isSelectAll.value)
                                }
                            ),
                            tint = Color.Unspecified
                        )
                        // Gap between the select-all icon and its label.
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = "全选",
                            color = colorResource(R.color.black),
                            fontSize = 17.sp
                        )
                    }
                }

                // One button does both jobs: it deletes in edit mode and adds a sentence
                // otherwise. The padding before clip leaves side margins outside the pill. The
                // vertical padding after background is drawn inside the black shape.
                Text(
                    text = if (isEditMode.value) "删除" else "添加语句",
                    modifier = Modifier
                        .padding(bottom = 20.dp)
                        .fillMaxWidth()
                        .padding(start = 40.dp, end = 40.dp)
                        .clip(shape = RoundedCornerShape(25.dp))
                        .background(colorResource(R.color.black))
                        .padding(vertical = 12.dp)
                        .clickable(
                            indication = null,
                            interactionSource = remember { MutableInteractionSource() },
                            onClick = {
                                if (isEditMode.value) {
                                    // 进入编辑模式的删除按钮点击事件
                                    // 只需显示删除弹框，实际数据处理在确认删除时进行
                                    isDeleteDialogVisible.value = true
                                } else {
                                    // 普通模式下的点击事件
                                    nav.currentBackStackEntry?.savedStateHandle?.set(
                                        "replacement_category_id", tagId
                                    )
                                    // The tag id is stored on this page's back stack entry under
                                    // "replacement_category_id" and is also passed in the route's
                                    // query. navigateSingleTop is used so repeated taps do not
                                    // stack copies of the destination.
                                    nav.navigateSingleTop("/edit_or_delete/false/1?tagId=$tagId")
                                }
                            }
                        ),
                    color = colorResource(R.color.white),
                    fontSize = 17.sp,
                    textAlign = TextAlign.Center
                )
            }
        },
        containerColor = colorResource(R.color.white),
        content = { paddingValues ->
            if (replacementContents.isEmpty()) {
                // Empty placeholder, shown instead of the list whenever the contents are empty. In
                // that case the edit toggle is hidden as well.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues)
                        .background(colorResource(R.color.white_f2)),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    // FillBounds stretches the image to whatever size it is given, without keeping
                    // its proportions.
                    Image(
                        painter = painterResource(id = R.mipmap.icon_data_empty),
                        contentDescription = "",
                        contentScale = ContentScale.FillBounds
                    )
                    // The placeholder caption sits directly under the image, because the column
                    // arranges its children from the top.
                    Text(
                        text = "暂无内容",
                        color = colorResource(R.color.grey_99),
                        fontSize = 16.sp
                    )
                }
            } else {
                // The reorderable modifier and the shared listState tie drag gestures to this
                // list; without both, onMove would never be called.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues)
                        .background(colorResource(R.color.white_f2))
                        .reorderable(reorderState),
                    state = reorderState.listState,
                    contentPadding = PaddingValues(top = 10.dp, bottom = 20.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    // Keying by item.id lets a row keep its state while it moves. Compose requires
                    // keys to be unique, so two items with the same id would fail here.
                    itemsIndexed(
                        items = replacementContents,
                        key = { _, item -> item.id }
                    ) { index, item ->
                        // The row's select icon updates the select-all state itself.
                        ReplacementSentenceItem(
                            index, reorderState, replacementContentsState, isEditMode, tagId, nav, selectedStates, isSelectAll
                        )
                    }
                }
            }
        }
    )

    // 统一的删除弹框，显示在Page层面
    // Selected positions are mapped to ids by index into replacementContents, so this relies on
    // selectedStates having the same length and order as the current contents.
    DeleteConfirmationDialog(
        isDeleteDialogVisible.value,
        onDismissRequest = { isDeleteDialogVisible.value = false },
        onConfirmDelete = {
            isDeleteDialogVisible.value = false
            // 实际执行删除操作
            val selectedIds = selectedStates.value.withIndex()
                .filter { it.value }
                .map { replacementContents[it.index].id }
            if (selectedIds.isEmpty()) {
                // The dialog has already been closed above, but edit mode and the current
                // selections are left as they are, so the user can pick items and try again.
                ToastUtils.show("请选择要删除的内容")
                // The labelled return leaves only this lambda and skips the delete event and the
                // reset that follow.
                return@DeleteConfirmationDialog
            }
            model.handleEvent(ReplacementCategoryEvent.DeleteContentEvent(selectedIds))
            isEditMode.value = false
            // 重置选中状态
            selectedStates.value = List(replacementContents.size) { false }
            isSelectAll.value = false
        }
    )
}
