/*
 * Renders the trainer chat screen. A modal drawer lists past conversations grouped by date, and
 * the main column holds a top bar, a scrolling message list and a text input. State flows one way:
 * the screen collects the input text, messages, conversation groups, current id and label flag
 * from TrainersViewModel as Compose state. Each user action (typing, sending, switching or
 * creating a conversation) goes back to the model as a TrainersEvent through handleEvent. Local
 * state covers only the long-pressed message index and a keyboard-visible flag; both drive
 * scrolling and layout, while EventBus events and one broadcast trigger navigation, scrolling or
 * the input method picker.
 */
package com.quavolix.xukej.ui.page.trainers

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavHostController
import com.quavolix.xukej.R
import com.quavolix.xukej.base.event.TrainersEvent
import com.quavolix.xukej.base.eventbus.EditBulletChatEvent
import com.quavolix.xukej.base.eventbus.EditReplacementTagEvent
import com.quavolix.xukej.base.eventbus.EventBus
import com.quavolix.xukej.base.eventbus.ShowInputMethodSelectEvent
import com.quavolix.xukej.base.eventbus.TrainersConversationMessageEvent
import com.quavolix.xukej.network.net.LogPost
import com.quavolix.xukej.ui.navigation.HandleBackPress
import com.quavolix.xukej.ui.navigation.Routers
import com.quavolix.xukej.utils.ToastUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Builds the whole screen; model defaults to the Hilt-provided view model for the current
 * navigation entry, and nav is used only for the event-driven navigation below.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TrainersPage(
    nav: NavHostController,
    model: TrainersViewModel = hiltViewModel()
) {
    // Keyed on Unit, so the log call runs once when the page enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { LogPost.eventLog("毒舌私教页面") }
    // Text of the input field. The field below is controlled, so what it shows changes only after
    // the view model handles TrainersMessageChangeEvent and emits a new value here.
    val newMessage by model.message.collectAsState()
    // 管理抽屉状态（初始关闭）
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    // The scope is tied to this composition, so a drawer open or close animation still running is
    // cancelled if the page leaves composition.
    val coroutineScope = rememberCoroutineScope() // 用于控制抽屉打开/关闭

    // Messages of the current conversation. Each new list value (by equality) restarts the
    // auto-scroll effect below, and each item's isSender decides which bubble renders it.
    val trainersMessages by model.trainersMessages.collectAsState()

    // Used with keyboardController by the background tap handler to drop focus from the input
    // field.
    val focusManager = LocalFocusManager.current
    // Can be null, so every use goes through a safe call; the send button and the keyboard's Send
    // action both hide the keyboard before asking the model to generate.
    val keyboardController = LocalSoftwareKeyboardController.current

    val context = LocalContext.current

    // Groups for the drawer; each group supplies a date and its conversations, rendered as one
    // header followed by one row per conversation.
    val conversationList by model.conversationList.collectAsState()

    // Id of the open conversation; ConversationItem compares it with each row's id to pick the
    // selected row.
    val currentId by model.conversationId.collectAsState()

    // 记录列表的滚动状态
    val listState = rememberLazyListState()

    // 只记录当前高亮的消息索引
    val highlightedMessageIndex = remember { mutableIntStateOf(-1) }

    // When true, the input field gains 15 dp of start padding and a gray "AI" text is drawn over
    // that gap.
    val showAiLabel by model.showAiLabel.collectAsState()
    // Written only by the global layout listener below; starts false and stays false if the
    // context is not an Activity.
    var isKeyboardVisible by remember { mutableStateOf(false) }

    // Keys the observer effect below, so a new lifecycle owner gets the observer re-registered.
    val lifecycleOwner = LocalLifecycleOwner.current

    // If the lifecycle owner changes, the observer is removed from the old lifecycle and added to
    // the new one; the same TrainersLifecycleObserver object is used each time.
    DisposableEffect(lifecycleOwner) {
        val observer: LifecycleEventObserver = TrainersLifecycleObserver
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // 根据可见区域高度判断软键盘是否弹出
    DisposableEffect(Unit) {
        // Without an Activity there is no content view to measure, so the effect registers nothing
        // and returns an empty disposal.
        val activity = context as? Activity ?: return@DisposableEffect onDispose { }

        // Despite the variable name, this is the content view, not the window's decor view; its
        // height is the reference for the keyboard check.
        val decorView = activity.findViewById<View>(android.R.id.content)
        // Runs on every global layout pass of the view tree, so the flag follows the keyboard as
        // it opens and closes; writing an unchanged value to the state does not trigger
        // recomposition.
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect().also { decorView.getWindowVisibleDisplayFrame(it) }
            val screenHeight = decorView.height
            val keypadHeight = screenHeight - rect.bottom
            // Worked example: content height 2000 px with a visible frame bottom of 1200 px gives
            // 800 px covered, above the 300 px threshold (15 percent), so the keyboard counts as
            // shown; a bottom of 1950 px gives 50 px and counts as hidden.
            isKeyboardVisible = keypadHeight > screenHeight * 0.15
        }
        decorView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        // Removing the listener on dispose stops it from outliving the page and writing to state
        // of a composition that has left.
        onDispose {
            decorView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
    }

    // 滚动到底部
    LaunchedEffect(trainersMessages) {
        // Checked before the delay because an empty list has lastIndex -1, which must not be
        // passed to scrollToItem.
        if (trainersMessages.isEmpty()) return@LaunchedEffect
        // If the list changes again during this wait, the effect restarts and this run is
        // cancelled, so only the newest list is scrolled to.
        delay(50)
        // scrollToItem jumps without animation, so the last message appears at once.
        listState.scrollToItem(trainersMessages.lastIndex)
    }
    // 键盘弹出或收起后滚动到底部
    LaunchedEffect(isKeyboardVisible) {
        // Here the delay comes first and the emptiness check after it, so the check sees the list
        // as it is after the wait; trainersMessages is a delegated state property, so the lambda
        // reads its current value rather than the one from when the effect started.
        delay(50)
        if (trainersMessages.isEmpty()) return@LaunchedEffect
        listState.scrollToItem(trainersMessages.lastIndex)
    }

    // Collects for the page's whole lifetime; each TrainersConversationMessageEvent triggers a
    // jump to the last message after 50 ms, reading the current message list each time.
    LaunchedEffect(Unit) {
        EventBus.observeEvents<TrainersConversationMessageEvent>().collect {
            delay(50)
            // return@collect only ends the handling of this one event; collection goes on for
            // later events.
            if (trainersMessages.isEmpty()) return@collect
            listState.scrollToItem(trainersMessages.lastIndex)
        }
    }

    // Keyed on Unit, so the receiver is registered once with the context from the first
    // composition and unregistered on dispose with that same context.
    DisposableEffect(Unit) {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Any broadcast matching the filter navigates to the trainers route; the intent's
                // extras are not read.
                nav.navigate(Routers.Page.TRAINERS)
            }
        }

        val filter = IntentFilter("com.example.IPC_BROADCAST")
        // RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from reaching this receiver.
        ContextCompat.registerReceiver(
            context,
            receiver,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        onDispose {
            // Unregistering must pair with the registration above; the receiver is not used after
            // dispose.
            context.unregisterReceiver(receiver)
        }
    }

    // Each EditBulletChatEvent, like the broadcast above and EditReplacementTagEvent below,
    // navigates to Routers.Page.TRAINERS; the collection lasts as long as the page is composed.
    LaunchedEffect(Unit) {
        EventBus.observeEvents<EditBulletChatEvent>().collect {
            nav.navigate(Routers.Page.TRAINERS)
        }
    }

    LaunchedEffect(Unit) {
        EventBus.observeEvents<EditReplacementTagEvent>().collect {
            nav.navigate(Routers.Page.TRAINERS)
        }
    }

    LaunchedEffect(Unit) {
        EventBus.observeEvents<ShowInputMethodSelectEvent>().collect {
            // The input method service is looked up anew for each event, then the system picker
            // for choosing a keyboard is opened.
            val inputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showInputMethodPicker()
        }
    }

    HandleBackPress()

    // Root container. A tap that reaches this handler clears focus, hides the keyboard and resets
    // the highlighted message to -1, so tapping empty space ends both text editing and any open
    // copy menu.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.white_f2))
            .pointerInput(Unit) {
                detectTapGestures(
                    onTap = {
                        focusManager.clearFocus()
                        keyboardController?.hide()
                        highlightedMessageIndex.intValue = -1
                    }
                )
            }
            .padding(bottom = 0.dp)
    ) {
        // Drawer starts closed and can be swiped open or opened by the top bar icon; drawerState
        // is shared by that icon, which opens it, and by conversation rows, which close it after
        // switching.
        ModalNavigationDrawer(
            drawerContent = {
                Column(
                    modifier = Modifier
                        .background(Color.White)
                        .fillMaxHeight()
                        .width(260.dp)
                ) {

                    Row(
                        modifier = Modifier.padding(start = 13.dp, top = 50.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painterResource(id = R.mipmap.icon_historical_dialogue),
                            contentDescription = "",
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(
                            text = "对话记录",
                            color = Color.Black,
                            fontSize = 17.sp,
                        )
                    }

                    // 按日期分组展示
                    LazyColumn {
                        // forEach inside the LazyColumn builder adds, for each group in order, one
                        // header item and then one item per conversation; items carry no keys, so
                        // they are identified by position.
                        conversationList.forEach { group ->
                            item {
                                DateHeader(date = group.date)
                            }
                            // A row click sends the chosen id to the view model first, then closes
                            // the drawer in the remembered scope; the title passed back by
                            // ConversationItem is ignored here.
                            items(group.conversations) { conversation ->
                                ConversationItem(
                                    title = conversation.title,
                                    id = conversation.id,
                                    currentConversationId = currentId,
                                    onItemClick = { id, _ ->
                                        model.handleEvent(TrainersEvent.TrainersConversationChangeEvent(id))
                                        coroutineScope.launch { drawerState.close() }
                                    }
                                )
                            }
                        }
                    }

                }
            },
            drawerState = drawerState
        ) {
            // Main column: top bar, the message area taking all remaining height through weight,
            // the input box, and a 60 dp spacer only while the keyboard is hidden.
            Column(modifier = Modifier.fillMaxSize()) {
                // The title slot is empty; the bar only carries the drawer button on the left and
                // the new-conversation action on the right, which sends
                // TrainersCreateConversationEvent without arguments.
                TopAppBar(
                    title = {
                    },
                    modifier = Modifier.padding(start = 15.dp, end = 15.dp),
                    navigationIcon = {
                        // 左上角图标（点击打开抽屉）
                        IconButton(
                            onClick = {
                                coroutineScope.launch { drawerState.open() } // 点击打开抽屉
                            }
                        ) {
                            Icon(
                                painter = painterResource(id = R.mipmap.icon_historical_dialogue),
                                contentDescription = ""
                            )
                        }
                    },
                    actions = {
                        IconButton(
                            onClick = {
                                model.handleEvent(TrainersEvent.TrainersCreateConversationEvent)
                            }
                        ) {
                            Text("新对话", fontSize = 13.sp, color = Color.Black)
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = colorResource(id = R.color.white_f2)
                    )
                )
                // 聊天消息列表
                Box(modifier = Modifier
                    .weight(1f)
                    .fillMaxSize()) {
                    // Bound to listState so the scroll effects above can jump to the last index;
                    // the bottom padding leaves 10 dp below the last bubble.
                    LazyColumn(
                        modifier = Modifier.padding(bottom = 10.dp),
                        state = listState,
                    ) {
                        // itemsIndexed supplies the position that the shared highlight index is
                        // compared with, so at most one bubble shows its copy button at a time;
                        // long press stores the index, while dismiss and copy reset it to -1.
                        itemsIndexed(trainersMessages) { index, message ->
                            if (message.isSender) {
                                // The user's own messages (isSender) go on the right. All others go on
                                // the left and carry the AI notice.
                                OwnMessageBubble(
                                    message = message.content,
                                    isHighlighted = highlightedMessageIndex.intValue == index,
                                    onLongPress = {
                                        highlightedMessageIndex.intValue = index
                                    },
                                    onDismiss = {
                                        highlightedMessageIndex.intValue = -1
                                    },
                                    onCopy = {
                                        highlightedMessageIndex.intValue = -1
                                    }
                                )
                            } else {
                                OtherMessageBubble(
                                    message = message.content,
                                    isHighlighted = highlightedMessageIndex.intValue == index,
                                    onLongPress = {
                                        highlightedMessageIndex.intValue = index
                                    },
                                    onDismiss = {
                                        highlightedMessageIndex.intValue = -1
                                    },
                                    onCopy = {
                                        highlightedMessageIndex.intValue = -1
                                    }
                                )
                            }
                        }
                    }
                    // Declared after the list in the same Box and aligned BottomEnd, so it floats
                    // over the list's lower right corner instead of taking layout space.
                    Button(
                        onClick = {
                            LaunchWeChatClick()
                        },
                        modifier = Modifier
                            .clip(RoundedCornerShape(26.dp))
                            .align(Alignment.BottomEnd)
                            .padding(0.dp, 0.dp, 10.dp, 5.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFF3FCF77) // 绿色背景
                        ),
                    ) {
                        Text("微信", color = Color.White)
                    }
                }

                // 输入框区域
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .navigationBarsPadding()
                        .imePadding() // 输入框随键盘上移
                        .padding(horizontal = 14.dp, vertical = 8.dp)
                        .clip(RoundedCornerShape(26.dp))
                        .background(Color.White) // 白色背景
                        .padding(bottom = 0.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // Controlled field: its value comes from the view model and each keystroke is
                    // forwarded as TrainersMessageChangeEvent. It grows to at most 4 lines, and
                    // its indicator lines are transparent so only the white rounded box shows.
                    OutlinedTextField(
                        value = newMessage,
                        onValueChange = { model.handleEvent(TrainersEvent.TrainersMessageChangeEvent(it)) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = if(showAiLabel.not()) 0.dp else 15.dp),
                        placeholder = {
                        },
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                        keyboardActions = KeyboardActions(onSend = {
                            keyboardController?.hide()
                            model.handleEvent(TrainersEvent.TrainersGenerateEvent)
                        }),
                        singleLine = false,
                        maxLines = 4,
                        colors = TextFieldDefaults.colors(
                            focusedContainerColor = Color.White,
                            unfocusedContainerColor = Color.White,
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent
                        ),
                    )
                    // Drawn over the field's start, inside the 15 dp start padding added when
                    // showAiLabel is true; the enclosing Box aligns its children CenterStart.
                    if(showAiLabel) {
                        Text(
                            text = "AI",
                            modifier = Modifier
                                .padding(start = 10.dp),
                            color = colorResource(id = R.color.grey_99)
                        )
                    }
                    // Aligned CenterEnd in the same Box, so it sits on top of the field's right
                    // edge rather than beside it.
                    IconButton(
                        onClick = {
                            keyboardController?.hide()
                            model.handleEvent(TrainersEvent.TrainersGenerateEvent)
                        },
                        modifier = Modifier
                            .size(40.dp)
                            .padding(end = 4.dp)
                            .background(Color.White)
                            .align(Alignment.CenterEnd)
                    ) {
                        Text("发送", fontSize = 13.sp, color = Color.Black)
                    }
                }

                // The 60 dp gap below the input exists only while the keyboard is hidden; while it
                // shows, imePadding lifts the input box and the gap is dropped.
                if(isKeyboardVisible.not()) {
                    Spacer(modifier = Modifier.height(60.dp))
                }
            }
        }
    }


}

/**
 * Date label used as a group header in the drawer list; the string is shown as given, with no
 * formatting.
 */
@Composable
fun DateHeader(date: String) {
    Text(
        text = date,
        modifier = Modifier.padding(start = 13.dp),
        color = colorResource(id = R.color.black_79),
        fontSize = 14.sp
    )
}

/**
 * One drawer row. Selected rows get the blue_e3 background and blue_1d text; a null title shows a
 * fallback label, and long titles are cut to one line with an ellipsis. A click reports both id
 * and title.
 */
@Composable
private fun ConversationItem(
    title: String?,
    id: Long,
    currentConversationId: Long,
    onItemClick: (Long, String?) -> Unit
) {
    // Plain Long equality; if no conversation matches currentConversationId, no row is shown as
    // selected.
    val isSelected = currentConversationId == id

    // Padding comes before clip, background and clickable, so the 13/10 dp margin stays outside
    // the rounded, clickable area.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 13.dp, vertical = 10.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(if (isSelected) colorResource(id = R.color.blue_e3) else colorResource(id = R.color.white))
            .clickable {
                onItemClick(id, title)
            }
    ) {
        Text(
            text = title ?: "未命名对话",
            modifier = Modifier.padding(horizontal = 13.dp, vertical = 10.dp),
            color = colorResource(id = if (isSelected) R.color.blue_1d else R.color.black),
            fontSize = 14.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}


// 自己的消息气泡（右侧）
@Composable
fun OwnMessageBubble(
    message: String,
    isHighlighted: Boolean,
    onLongPress: () -> Unit,
    onDismiss: () -> Unit,
    onCopy: () -> Unit,
) {
    // Context is needed only to get the clipboard service.
    val context = LocalContext.current
    // Fetched on each composition of the bubble and used only by the copy button.
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    // Stacks the bubble row and, while highlighted, a dismiss layer declared after it and so drawn
    // above it.
    Box(modifier = Modifier.fillMaxSize()) {

        Row(
            modifier = Modifier.padding(top = 15.dp).fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {

            // The bubble uses 23 dp corners except a 7 dp bottom-end corner.
            Box(
                modifier = Modifier
                    .background(
                        color = colorResource(id = R.color.blue_1d),
                        shape = RoundedCornerShape(23.dp, 23.dp, 7.dp, 23.dp)
                    )
            ) {

                // Padding comes before the green highlight background, so the highlight covers
                // only the text inside the bubble's 12/8 dp padding; text turns black on green
                // when highlighted and is white on the blue bubble otherwise. The 260 dp cap wraps
                // long messages.
                Text(
                    text = message,
                    modifier = Modifier
                        .padding(horizontal = 12.dp, vertical = 8.dp)
                        .background(if (isHighlighted) Color.Green else colorResource(id = R.color.transparent))
                        .widthIn(max = 260.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // 拦截 click 事件，不让它冒泡到外层
                        }
                        .pointerInput(Unit) {
                            // Only long press is handled; it reports through onLongPress, and the
                            // caller stores this item's index as the highlight.
                            detectTapGestures(
                                onLongPress = {
                                    onLongPress()
                                }
                            )
                        },
                    color = if (isHighlighted) Color.Black else Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal
                )

                // The copy menu exists only for the highlighted bubble, placed 30 dp above the
                // bubble's top and 15 dp in from its end.
                if (isHighlighted) {
                    // 复制按钮放在气泡上方
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .offset(x = (-15).dp, y = (-30).dp)
                    ) {
                        // Copies the full message as plain text labelled "message", resets the
                        // highlight through onCopy, then shows a toast.
                        Button(
                            onClick = {
                                val clip = ClipData.newPlainText("message", message)
                                clipboard.setPrimaryClip(clip)
                                onCopy()
                                ToastUtils.show("复制成功")
                            },
                            modifier = Modifier
                                .height(28.dp)
                                .widthIn(min = 60.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color.White,
                                contentColor = Color.Black
                            ),
                            contentPadding = PaddingValues(horizontal = 8.dp),
                        ) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                modifier = Modifier.wrapContentWidth()
                            ) {
                                Text("复制", fontSize = 13.sp)
                            }
                        }
                    }

                }
            }
        }

        // 点击空白区域时关闭菜单
        if (isHighlighted) {
            // Exists only while highlighted; an indication-free clickable over the item's area
            // calls onDismiss, which the caller uses to reset the highlight to -1.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { onDismiss() }
            )
        }
    }
}

// 其他人消息气泡（左侧）
@Composable
fun OtherMessageBubble(
    message: String,
    isHighlighted: Boolean,
    onLongPress: () -> Unit,
    onDismiss: () -> Unit,
    onCopy: () -> Unit
) {
    val context = LocalContext.current
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    // Mirrors OwnMessageBubble with start alignment, a white bubble and a copy button placed from
    // the start; the Column adds a small gray notice under every bubble this function renders.
    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            Row(
                modifier = Modifier.padding(top = 15.dp).fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                // Here the smaller 7 dp corner is bottom-start, the mirror of the own bubble's
                // bottom-end corner.
                Box(
                    modifier = Modifier
                        .background(
                            color = colorResource(id = R.color.white),
                            shape = RoundedCornerShape(23.dp, 23.dp, 23.dp, 7.dp)
                        ),
                ) {
                    // Text stays black whether or not it is highlighted; only the green background
                    // behind it changes.
                    Text(
                        text = message,
                        modifier = Modifier
                            .padding(horizontal = 12.dp, vertical = 8.dp)
                            .background(if (isHighlighted) Color.Green else colorResource(id = R.color.transparent))
                            .widthIn(max = 260.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                // 拦截 click 事件，不让它冒泡到外层
                            }
                            .pointerInput(Unit) {
                                // Long press reports through onLongPress exactly as in
                                // OwnMessageBubble.
                                detectTapGestures(
                                    onLongPress = {
                                        onLongPress()
                                    }
                                )
                            },
                        color = Color.Black,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal
                    )

                    // Placed 30 dp above the bubble's top and 15 dp in from its start.
                    if (isHighlighted) {
                        // 复制按钮放在气泡上方
                        Box(
                            modifier = Modifier
                                .align(Alignment.TopStart)
                                .offset(x = 15.dp, y = (-30).dp)
                        ) {
                            // Same copy path as the own bubble: full message to the clipboard,
                            // highlight reset through onCopy, then a toast.
                            Button(
                                onClick = {
                                    val clip = ClipData.newPlainText("message", message)
                                    clipboard.setPrimaryClip(clip)
                                    onCopy()
                                    ToastUtils.show("复制成功")
                                },
                                modifier = Modifier
                                    .height(28.dp)
                                    .widthIn(min = 60.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = Color.White,
                                    contentColor = Color.Black
                                ),
                                contentPadding = PaddingValues(horizontal = 8.dp),
                            ) {
                                Text("复制", fontSize = 13.sp)
                            }
                        }

                    }
                }
            }

            // 点击空白区域时关闭菜单
            if (isHighlighted) {
                // As in OwnMessageBubble, this layer exists only while highlighted and calls
                // onDismiss when tapped.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { onDismiss() }
                )
            }
        }
        // Shown under every bubble drawn by this function, highlighted or not; it is a fixed
        // notice and not part of the message content.
        Text(
            text = "内容由AI生成，仅供参考",
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp),
            color = Color.Gray,
            fontSize = 10.sp,
            fontWeight = FontWeight.Normal
        )
    }
}
