/*
 * Draws the keyboard panel: a tab row with paste, clear and switch actions, a line showing any
 * pasted text, one list per tab, and the sentence dialog for the replacement tab. Lists and pasted
 * text are collected from the view model's flows, while the chosen tab and the dialog's visibility
 * are local remembered state. Most user actions go back to the model as CustomKeyboardEvent
 * values. Typing text, switching keyboards and opening the edit pages go through the callbacks
 * instead.
 */
package com.quavolix.xukej.ui.page.keyboard

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavolix.xukej.base.event.CustomKeyboardEvent
import com.quavolix.xukej.ui.widget.ReplacementDialog

/**
 * The keyboard: the tabs 帮你怼 (0), 嘴替 (1) and 弹幕 (2) over their lists. [commit] types a chosen
 * text into the editor under the gate of its tab; [paste] reads the clipboard; [openReplacement] and
 * [openBulletChat] open the app's edit pages; [switch] lets the user pick another input method.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CustomKeyboard(
    model: CustomKeyboardViewModel,
    commit: (type: Int, text: String) -> Unit,
    paste: () -> String,
    openReplacement: () -> Unit,
    openBulletChat: () -> Unit,
    switch: () -> Unit
) {
    // The tab index lives here and starts at 0. Each tap also reports the new index to the model,
    // but the list shown is chosen from this local value.
    val tab = remember { mutableIntStateOf(0) }
    val content by model.content.collectAsState()
    val generateEnable by model.generateEnable.collectAsState()
    val resentments by model.resentmentList.collectAsState()
    val tags by model.replacementTagList.collectAsState()
    val bulletChats by model.bulletChatList.collectAsState()
    val sentences by model.currentReplacementSentences.collectAsState()
    val dialog = remember { mutableStateOf(false) }

    Column(Modifier.fillMaxWidth().height(280.dp).background(Color(0xFFF2F2F2))) {
        Row(Modifier.fillMaxWidth().padding(8.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            listOf("帮你怼", "嘴替", "弹幕").forEachIndexed { i, name ->
                Text(name, fontSize = 16.sp, color = if (tab.intValue == i) Color.Black else Color.Gray,
                    modifier = Modifier.clickable {
                        tab.intValue = i
                        model.handleEvent(CustomKeyboardEvent.CustomKeyboardTypeChangeEvent(i))
                    })
            }
            Text("粘贴", fontSize = 16.sp, modifier = Modifier.clickable {
                // paste() is called at tap time and its result is handed to the model. The content
                // line below shows it once the model's content flow updates.
                model.handleEvent(CustomKeyboardEvent.PasteContentChangeEvent(paste()))
            })
            if (content.isNotEmpty()) {
                Text("清空", fontSize = 16.sp, modifier = Modifier.clickable {
                    model.handleEvent(CustomKeyboardEvent.CleanPasteContentEvent)
                })
            }
            Text("切换", fontSize = 16.sp, modifier = Modifier.clickable { switch() })
        }
        if (content.isNotEmpty()) {
            Text(content, maxLines = 1, overflow = TextOverflow.Ellipsis, color = Color.Gray,
                modifier = Modifier.padding(horizontal = 8.dp))
        }
        when (tab.intValue) {
            // A line is typed as it is; with pasted text its 生成 streams a reply to that text.
            0 -> LazyColumn {
                itemsIndexed(resentments) { index, line ->
                    Row(Modifier.fillMaxWidth().padding(8.dp)) {
                        Text(line, Modifier.weight(1f).clickable { commit(0, line) })
                        if (generateEnable) {
                            // itemLoadingStates is looked up by row index, and only an explicit
                            // true shows 生成中, so an index with no entry reads as 生成.
                            Text(if (model.itemLoadingStates[index] == true) "生成中" else "生成",
                                modifier = Modifier.clickable {
                                    // The request text joins the line and the pasted content with
                                    // a comma: line "你说得对" with content "好" gives "你说得对,好". The
                                    // index is sent with it, and it is the same key that the 生成中
                                    // label above reads.
                                    model.handleEvent(CustomKeyboardEvent.GenerateContentEvent("$line,$content", index))
                                })
                        }
                    }
                }
            }
            // Long-press a tag to pick one of its sentences; "十" opens the replacement editor.
            1 -> LazyColumn {
                // Here "十" arrives as an entry of the model's tag list. A plain tap on any other
                // tag does nothing, and a long-press on "十" does nothing either.
                itemsIndexed(tags) { _, tag ->
                    Text(tag, Modifier.fillMaxWidth().padding(8.dp).combinedClickable(
                        onClick = { if (tag == "十") openReplacement() },
                        onLongClick = {
                            if (tag != "十") {
                                model.handleEvent(CustomKeyboardEvent.ReplacementOnLongClickEvent(tag))
                                // The event goes to the model before the dialog opens. The dialog
                                // lists whatever currentReplacementSentences holds.
                                dialog.value = true
                            }
                        }
                    ))
                }
            }
            else -> LazyColumn {
                // Unlike the tag tab, this "十" is added by the keyboard itself as the first item,
                // ahead of the model's list.
                item { Text("十", Modifier.fillMaxWidth().padding(8.dp).clickable { openBulletChat() }) }
                itemsIndexed(bulletChats) { _, chat ->
                    Text(chat, Modifier.fillMaxWidth().padding(8.dp).clickable { commit(2, chat) })
                }
            }
        }
    }
    // The dialog is placed outside the 280dp column. Confirming closes it and commits the sentence
    // as type 1, the 嘴替 tab, matching the numbering the other lists use with 0 and 2.
    ReplacementDialog(dialog.value, sentences, onConfirmCreate = {
        dialog.value = false
        commit(1, it)
    }, onDismiss = { dialog.value = false })
}
