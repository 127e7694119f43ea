/*
 * Shows the user's saved replacement sentences grouped by tag. It has an edit mode for selecting
 * and deleting whole tag groups and a dialog for adding a new tag. The page collects a
 * tag-to-sentences map from the view model and sends refresh, delete and add-tag events back
 * through handleEvent. Selection lives in three shared holders that the list content and the two
 * helpers below update together: a tag-to-flag map, a plain list of selected positions in the
 * map's key order, and a select-all flag. Deletion sends positions rather than tags, so those
 * positions must follow the key order of the map at the moment the delete event is sent.
 */
package com.quavolix.xukej.ui.page.replacement

import android.app.Activity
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.quavolix.xukej.R
import com.quavolix.xukej.base.event.MyReplacementEvent
import com.quavolix.xukej.network.net.LogPost
import com.quavolix.xukej.room.entity.SentenceEntity
import com.quavolix.xukej.room.entity.TagEntity
import com.quavolix.xukej.ui.widget.CreateLabelDialog
import com.quavolix.xukej.ui.widget.DeleteConfirmationDialog
import com.quavolix.xukej.utils.ToastUtils

/**
 * The page composable. edit decides whether the back icon finishes the hosting Activity or pops
 * the navigation stack. showCreate opens the create-label dialog when the page enters composition
 * with it set.
 */
@Composable
fun MyReplacementPage(
    nav: NavHostController,
    edit: Boolean,
    showCreate: Boolean,
    viewModel: MyReplacementViewModel = hiltViewModel()
) {
    // Logged once per visit, not on each recomposition of the page.
    LaunchedEffect(Unit) { LogPost.eventLog("我的嘴替页面") }

    // Kept as a State object so the helpers and the list content can read .value when they run,
    // rather than a map captured at composition time.
    val myReplacementState = viewModel.myReplacementList.collectAsState()
    // Reading through this delegate subscribes the page to the map, so emptiness checks and the
    // edit toggle recompose when the view model publishes a new map.
    val myReplacementList by myReplacementState
    val context = LocalContext.current
    // Toggled by the top-bar button. It controls whether the select-all row appears and whether
    // the bottom button deletes or adds a tag.
    val isEdit = remember { mutableStateOf(false) }
    val isSelectedAll = remember { mutableStateOf(false) }

    // remember has no key, so the map is built once from the keys present at first composition.
    // Tags that arrive later get entries only when updateAllCategoriesState or the delete handler
    // assigns a new map.
    val categorySelectionStates = remember {
        mutableStateOf<Map<TagEntity, Boolean>>(myReplacementList.keys.associateWith { false }.toMutableMap())
    }
    // A plain list, not snapshot state, so adding or removing positions never triggers
    // recomposition by itself. It holds indexes into the key iteration order of myReplacementList.
    val selectedPositions = remember { mutableListOf<Int>() }
    val isDeleteDialogShow = remember { mutableStateOf(false) }
    val isCreateLabelDialogShow = remember { mutableStateOf(false) }

    // Keyed on showCreate, so the dialog opens at first composition when it is true and again
    // whenever the argument changes back to true. A false value leaves an open dialog as it is.
    LaunchedEffect(showCreate) {
        if (showCreate) {
            isCreateLabelDialogShow.value = true
        }
    }
    LaunchedEffect(Unit) {
        //获取我的嘴替数据
        viewModel.handleEvent(MyReplacementEvent.RefreshMyReplacementEvent)
    }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        containerColor = colorResource(R.color.white),
        topBar = {
            val backIcon = painterResource(R.mipmap.icon_back_black)
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 50.dp, bottom = 10.dp),
                contentAlignment = Alignment.Center
            ) {
                // indication = null removes the ripple, so the tap gives no visual feedback.
                Icon(
                    painter = backIcon,
                    contentDescription = "", // 可访问性描述
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = 18.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = {
                                if (edit) {
                                    (context as? Activity)?.finish()
                                } else {
                                    // Reached when edit is false. When edit is true but the
                                    // context is not an Activity, the safe cast yields null and
                                    // the tap does nothing.
                                    nav.popBackStack()
                                }
                            }
                        ),
                )

                // 标题,注意标题文字是居中的，如果有返回按钮可能会遮挡
                Text(
                    text = "我的嘴替",
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentWidth(Alignment.CenterHorizontally), // 文字和this文字内容都需要,可以实现居中
                    color = Color.Black,
                    fontSize = 20.sp

                )
                //末尾的编辑按钮
                if (myReplacementList.isNotEmpty()) {
                    // The toggle only exists while the map has tags. Its label names the action a
                    // tap will take, so "取消" is shown while editing.
                    val toggleEditText = if (isEdit.value) "取消" else "编辑"
                    Text(
                        text = toggleEditText,
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .padding(end = 13.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = { isEdit.value = !isEdit.value }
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
                    .background(
                        colorResource(
                            if (myReplacementList.isEmpty())
                                R.color.white
                            else
                                R.color.white_f2
                        )
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The select-all control is composed only in edit mode. Leaving edit mode through
                // the top button keeps isSelectedAll and the selections as they were.
                if (isEdit.value) {
                    Row(
                        modifier = Modifier
                            .padding(start = 18.dp, bottom = 20.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // 选择所有的图标
                        Icon(
                            painter = painterResource(
                                if (isSelectedAll.value) R.mipmap.icon_selected_blue else R.mipmap.icon_un_selected_white
                            ),
                            contentDescription = "",
                            modifier = Modifier.clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = {
                                    isSelectedAll.value = !isSelectedAll.value
                                    updateAllCategoriesState(
                                        categorySelectionStates,
                                        myReplacementState,
                                        selectedPositions,
                                        isSelectedAll.value
                                    )
                                }
                            ),
                            tint = Color.Unspecified
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = "全选",
                            color = colorResource(R.color.black),
                            fontSize = 17.sp,
                        )
                    }
                }
                // In edit mode the button does not delete directly; it only opens the confirmation
                // dialog, and the deletion happens in onConfirmDelete below.
                val isEditText = if (isEdit.value) "删除" else "添加标签"
                // 底部提示文字
                Text(
                    text = isEditText,
                    modifier = Modifier
                        .padding(bottom = 20.dp)
                        .fillMaxWidth()
                        .padding(start = 40.dp, end = 40.dp)
                        .clip(RoundedCornerShape(25.dp))
                        .background(colorResource(R.color.black))
                        .padding(vertical = 12.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = {
                                if (isEdit.value) {
                                    // Opening the dialog does not check the selection; an empty
                                    // selection is handled when the user confirms.
                                    isDeleteDialogShow.value = true
                                } else {
                                    isCreateLabelDialogShow.value = true
                                }
                            }
                        ),
                    color = colorResource(R.color.white),
                    fontSize = 17.sp,
                    textAlign = TextAlign.Center,
                )
            }

        },
        content = { innerPadding ->
            // 页面主要内容区域
            if (myReplacementList.isEmpty()) {
                // Empty-state branch, taken when the map has no tags. The same emptiness also
                // hides the edit toggle and turns the bottom bar background white instead of
                // white_f2.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(innerPadding)
                        .padding(horizontal = 48.dp, vertical = 20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(R.mipmap.icon_data_empty),
                        contentDescription = "",
                        modifier = Modifier
                            .fillMaxWidth(),
                        contentScale = ContentScale.FillBounds
                    )

                    Text(
                        text = "暂无内容",
                        color = colorResource(R.color.grey_99),
                        fontSize = 16.sp,
                    )
                }
            } else {
                // The rows come from MyReplacementLazyListContent. It receives the same state
                // holders, so a selection made on a row lands in the map and position list that
                // the delete handler later reads.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                        .background(colorResource(R.color.white_f2))
                        .padding(top = 14.dp),
                    contentPadding = PaddingValues(10.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    content = MyReplacementLazyListContent(
                        myReplacementState, isEdit, nav, categorySelectionStates, selectedPositions, isSelectedAll
                    )
                )
            }
        }
    )
    //删除对话框
    DeleteConfirmationDialog(
        isDialogVisible = isDeleteDialogShow.value,
        onDismissRequest = { isDeleteDialogShow.value = false },
        onConfirmDelete = {
            isDeleteDialogShow.value = false

            val ret = selectedPositions.toList()
            if (ret.isNotEmpty()) {
                // ret is a copy, so clearing selectedPositions right after sending the event does
                // not change the positions the event carries.
                println("删除的位置为：$ret")
                viewModel.handleEvent(
                    MyReplacementEvent.MyReplacementDeleteEvent(
                        ret
                    )
                )
                // Cleared only after the event is built. Any later toggles start from an empty
                // list, which matches the all-false map assigned next.
                selectedPositions.clear()
                // The map is rebuilt from the keys left once the deleted positions are gone, before
                // the deletion reaches myReplacementList, so every flag starts out false.
                categorySelectionStates.value =
                    myReplacementList.keys.filterIndexed { i, _ -> i !in ret }.associateWith { false }.toMutableMap()
                // After a successful delete request the page leaves edit mode and select-all is
                // reset, so the bottom button returns to "添加标签".
                isSelectedAll.value = false
                isEdit.value = false
            } else {
                // No positions selected: the dialog is already closed, but edit mode and the
                // current flags stay as they were.
                ToastUtils.show("请选择要删除的嘴替")
            }
        }
    )
    //创建标签对话框
    CreateLabelDialog(
        isDialogVisible = isCreateLabelDialogShow.value,
        onDismissRequest = { isCreateLabelDialogShow.value = false },
        onConfirmCreate = { labelName ->
            // 处理确认创建
            isCreateLabelDialogShow.value = false
            println("创建的标签为：$labelName")
            if (labelName.isEmpty()) {
                // Only an exactly empty name is rejected; a name made only of spaces reaches the
                // view model. The dialog was closed before this check either way.
                ToastUtils.show("标签名不能为空")
            } else {
                viewModel.handleEvent(MyReplacementEvent.MyReplacementAddTagEvent(labelName))
            }
        }
    )

}

/**
 * 更新“全选”的整体状态。
 * 只有当所有分类都被选中时，“全选”才应该被选中。
 */
fun updateAllSelectedState(
    selectionStates: MutableState<Map<TagEntity, Boolean>>,
    isAllSelected: MutableState<Boolean>,
    myReplacementList: State<Map<TagEntity, List<SentenceEntity>>>
) {
    val selectionMap = selectionStates.value
    // 检查是否所有分类都被选中
    val allAreSelected = selectionMap.isNotEmpty() && selectionMap.values.all { it }

    // Example: with three tags in the list and a map {A=true, B=true, C=true}, the result is true.
    // With {A=true, B=true} the result is false because 2 ≠ 3. The check compares counts only, not
    // which keys are present.
    isAllSelected.value =
        allAreSelected && selectionMap.size == myReplacementList.value.size // 进一步确保所有项都在Map中
}


/**
 * Sets the flag of every tag currently in the list to newSelectState and keeps selectedPositions
 * in step by index. For keys [A, B, C] and positions [1], selecting all gives flags all true and
 * positions [1, 0, 2]; deselecting then removes 0, 1 and 2, leaving an empty list.
 */
fun updateAllCategoriesState(
    selectionStates: MutableState<Map<TagEntity, Boolean>>,
    myReplacementList: State<Map<TagEntity, List<SentenceEntity>>>,
    selectedPositions: MutableList<Int>,
    newSelectState: Boolean
) {
    // A copy is edited and then assigned, so the state receives a new map instance and readers
    // recompose. Entries for tags no longer in the list keep their old flags.
    val updatedMap = selectionStates.value.toMutableMap()
    // index is the tag's position in the map's key iteration order. This is the same meaning the
    // delete handler gives to selectedPositions, so both rely on that order staying the same
    // between selection and deletion.
    myReplacementList.value.keys.forEachIndexed { index, category ->
        updatedMap[category] = newSelectState
        // On the deselect path, remove(index) on a MutableList<Int> removes the first element
        // equal to that value, not the element at that index, which is what clearing a position
        // number needs.
        if (newSelectState) {
            // 如果要全选，将所有项的原始位置添加到 selectedPositions
            if (!selectedPositions.contains(index)) { // 使用 index
                // The contains check prevents duplicates when some positions were already selected
                // by hand. New positions are appended, so the list is not kept sorted.
                selectedPositions.add(index)
            }
        } else {
            // 如果要取消全选，从 selectedPositions 中移除该位置
            selectedPositions.remove(index)
        }
    }
    // Assigned once after the loop, so readers see a single change instead of one update per tag.
    selectionStates.value = updatedMap
}
