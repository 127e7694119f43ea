/*
 * Shows a full-screen editor that adds a new text entry or edits and deletes an existing one, with
 * a 500-character counter. The nav arguments seed the view model once on entry, and the text field
 * reads back its content flow. Every keystroke, save and confirmed delete goes to the view model
 * as an EditOrDeleteEvent through handleEvent. The page does not close itself after a save or
 * delete. It leaves through nav.popBackStack() when an AddBulletChatEvent or
 * ReplacementRefreshDataEvent arrives on the shared EventBus, or when the back icon is tapped.
 */
package com.quavolix.xukej.ui.page.edit

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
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
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.quavolix.xukej.R
import com.quavolix.xukej.base.event.EditOrDeleteEvent
import com.quavolix.xukej.base.eventbus.AddBulletChatEvent
import com.quavolix.xukej.base.eventbus.EventBus
import com.quavolix.xukej.base.eventbus.ReplacementRefreshDataEvent
import com.quavolix.xukej.network.net.LogPost
import com.quavolix.xukej.ui.widget.DeleteConfirmationDialog
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.onEach

/**
 * @Description 编辑或删除页面 添加或编辑
 * @Path com.quavolix.xukej.ui.page.edit.EditOrDeletePage
 */
@Composable
fun EditOrDeletePage(
    nav: NavHostController,
    isDelete: Boolean,
    type: Int,
    tagId: Int,
    sentenceId: Int,
    content: String?,
    viewModel: EditOrDeleteViewModel = hiltViewModel()
){
    // The text field and the character counter both read from this single source, so typed text
    // only appears after the view model pushes it back through its content flow.
    val editContent by viewModel.content.collectAsState()
    // This is kept as a MutableState object rather than a delegated property, so the remembered
    // click lambdas and the dialog read and write .value directly.
    val showDialog = remember { mutableStateOf(false) }

    // These two are used only by the tap on the blank background, which clears focus and hides the
    // keyboard. The controller can be null, hence the safe call there.
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current  // 添加软键盘控制器

    // Type 1 is logged as 嘴替; every other value is logged as 弹幕. Once per visit.
    LaunchedEffect(Unit) { LogPost.eventLog("编辑或删除页面 :${
        if (type==1){
            "嘴替"
        }else{
            "弹幕"
        }
    }") }

    // 初始化内容和类型标签ID
    LaunchedEffect(Unit) {
        // A null content argument becomes an empty string, so adding a new entry starts with an
        // empty field and a 0/500 counter.
        viewModel.handleEvent(EditOrDeleteEvent.EditOrDeleteContentChangeEvent(content?:""))
        // The type, tag id and sentence id go to the view model together before any save or delete
        // can be tapped, presumably so it knows which record to act on.
        viewModel.handleEvent(EditOrDeleteEvent.EditOrDeleteTypeTagIdChangeEvent(type,tagId,sentenceId))
    }

    // 监听添加弹幕的事件
    LaunchedEffect(Unit) {
        // This collector lives as long as the page stays composed and is cancelled when it leaves.
        // An AddBulletChatEvent (sent once a bullet chat is added) closes the page.
        EventBus.events
            .filterIsInstance<AddBulletChatEvent>()
            .onEach { event ->
                when(event) {
                    // The branch compares against the single AddBulletChatEvent value, which is
                    // the only thing filterIsInstance lets through.
                    AddBulletChatEvent -> {
                        nav.popBackStack()
                    }
                    else -> {}
                }
            }
            .collect {
            }
    }

    // 监听嘴替数据刷新的事件
    LaunchedEffect(Unit){
        // Runs beside the bullet-chat listener whatever the type is, so either success event
        // closes the page. A ReplacementRefreshDataEvent follows each add, edit or delete.
        EventBus.events
            .filterIsInstance<ReplacementRefreshDataEvent>()
            .onEach {
                when(it)
                {
                    ReplacementRefreshDataEvent ->{
                        // Both listeners call popBackStack independently, so a success event on
                        // either stream removes this page from the navigation stack.
                        nav.popBackStack()
                    }
                    else -> {}
                }
            }
            .collect{
            }
    }

    // This limit is enforced only in onValueChange below and shown in the counter. Text passed in
    // through the content argument is not trimmed to it.
    val maxCharLimit = 500

    // The top bar holds the back icon and a title, and the bottom bar holds the action buttons.
    // The body is a tappable grey area containing the white editing card.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 50.dp, bottom = 10.dp)
            ,contentAlignment = Alignment.Center
            ){
                // The back icon pops the page without sending a save event, so any unsaved text is
                // dropped. Setting indication to null removes the ripple on tap.
                Icon(
                    painter = painterResource(id = R.mipmap.icon_back_black),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = 18.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = {
                                nav.popBackStack()
                            }
                        )
                )
                // When isDelete is true the page is treated as editing an existing entry and is
                // titled 编辑. Otherwise it is an add page titled 添加.
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentWidth(Alignment.CenterHorizontally)
                    ,
                    text = if (isDelete) "编辑" else "添加",
                    color = Color.Black,
                    fontSize = 20.sp
                )
            }
        },
        bottomBar = {
            Box(
                modifier = Modifier.fillMaxWidth()
                    .wrapContentHeight()
                    .background(colorResource(R.color.white_f2))
            ) {
                // Each button has weight(1f), so in edit mode the delete and confirm buttons split
                // the width equally around a 20dp spacer. In add mode the confirm button takes the
                // whole row.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 13.dp)
                        .wrapContentHeight()
                        .background(colorResource(R.color.white_f2))
                    ,
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    // The delete button is composed only in edit mode, so an add page can never
                    // send EditOrDeleteDeleteEvent.
                    if (isDelete){
                        // The bottom padding comes before the border, which leaves a 20dp gap
                        // under the red outline instead of inside it.
                        Text(
                            modifier = Modifier
                                .weight(1f) // 分配权重，让它占据剩余空间
                                .padding(bottom = 20.dp)
                                .border(1.dp, colorResource(R.color.red_ff), RoundedCornerShape(25.dp))
                                .padding(vertical = 12.dp)
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    onClick = remember(showDialog) {
                                        {
                                            // Tapping only opens the confirmation dialog. Deletion
                                            // itself is sent from onConfirmDelete.
                                            // remember(showDialog) keeps the same lambda across
                                            // recompositions.
                                            showDialog.value = true
                                        }
                                    }
                                )
                                .padding(start = 40.dp, end = 40.dp),
                            text = "删除",
                            color = colorResource(R.color.red_ff),
                            fontSize = 17.sp,
                            textAlign = TextAlign.Center
                        )
                        Spacer(modifier = Modifier.width(20.dp))
                    }
                    // Tapping sends the save event with no local check, so an empty text can be
                    // submitted. The page stays open until one of the event listeners above
                    // receives a success event.
                    Text(
                        modifier = Modifier
                            .weight(1f) // 分配权重，让它占据剩余空间
                            .padding(bottom = 20.dp)
                            .clip(RoundedCornerShape(25.dp))
                            .background(colorResource(R.color.black))
                            .padding(vertical = 12.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = {
                                    viewModel.handleEvent(EditOrDeleteEvent.EditOrDeleteSaveEvent)
                                }
                            )
                            .padding(start = 40.dp, end = 40.dp),
                        text = "确定",
                        color = colorResource(R.color.white),
                        fontSize = 17.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        },
        containerColor = colorResource(R.color.white)
    ) { innerPadding ->
        Box(modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding)
            .background(colorResource(R.color.white_f2))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {
                    // 点击空白处清除焦点并收起软键盘
                    focusManager.clearFocus()
                    keyboardController?.hide()
                }
            )
        ){
            // The card is a Column so the counter can sit under the text field, aligned to its
            // right edge.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 15.dp)         // 上边距
                    .padding(horizontal  = 13.dp)
                    .clip(RoundedCornerShape(10.dp)) // 圆角背景
                    .background(colorResource(R.color.white)) // 白色背景
            ){
                // The TextField has a fixed height of 270dp, so long text wraps inside that height
                // while this box scrolls around it.
                Box(
                    modifier = Modifier.verticalScroll(rememberScrollState())
                ) {
                    // Each edit goes through handleEvent and returns through the content flow, so
                    // the field shows whatever the view model stores.
                    TextField(
                        value = editContent,
                        onValueChange = { newText ->
                            // 超出字数上限时不再更新
                            if (newText.length <= maxCharLimit) {
                                // A change that would exceed the limit is dropped as a whole
                                // rather than cut off. For example, pasting 30 characters into 480
                                // gives 510, which is more than 500, so the field keeps its 480
                                // characters.
                                viewModel.handleEvent(EditOrDeleteEvent.EditOrDeleteContentChangeEvent(newText))
                            }
                        },
                        modifier = Modifier
                            .height(270.dp),
                        placeholder = { Text("未输入") },
                        colors = TextFieldDefaults.colors(
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent,
                            disabledIndicatorColor = Color.Transparent
                        )
                    )
                }
                // The count uses String.length, which counts UTF-16 code units. A character
                // outside the Basic Multilingual Plane, such as many emoji, counts as 2 toward the
                // 500.
                Text(
                    modifier = Modifier
                        .align(Alignment.End)
                        .padding(end = 10.dp,bottom = 10.dp),
                    text = "${editContent.length}/$maxCharLimit",
                    color = colorResource(R.color.black),
                    fontSize = 14.sp,
                )
            }

        }
    }


    // The dialog sits outside the Scaffold and is composed on every pass. Whether it shows depends
    // only on showDialog. On confirm it hides before sending EditOrDeleteDeleteEvent.
    DeleteConfirmationDialog(
        isDialogVisible = showDialog.value,
        onDismissRequest = remember(showDialog) {
            {
                // Dismissing only hides the dialog, and the content and view model state stay as
                // they were.
                showDialog.value = false
            }
        },
        onConfirmDelete = {
            showDialog.value = false
            viewModel.handleEvent(EditOrDeleteEvent.EditOrDeleteDeleteEvent)
        }
    )
}
