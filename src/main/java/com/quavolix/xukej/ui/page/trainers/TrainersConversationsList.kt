/*
 * Fills a lazy list with a leading button and, for each date group, a header, a spacer and one row
 * per conversation. Selecting a row sends a conversation-change event with that row's id and then
 * closes the drawer.
 */
package com.quavolix.xukej.ui.page.trainers

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.State

import com.quavolix.xukej.base.event.TrainersEvent
import com.quavolix.xukej.data.bean.ConversationsByDate
import com.quavolix.xukej.utils.DateUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class TrainersConversationsList(
    private val conversations: State<List<ConversationsByDate>>,
    private val conversationId: State<Long>,
    private val viewModel: TrainersViewModel,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) = with(lazyColumn) {
        item { TrainersButton() }
        conversations.value.forEach { conversationsByDate ->
            item(key = "date_header_${conversationsByDate.date}") {
                DateHeader(DateUtils.formatDateForDisplay(conversationsByDate.date))
            }
            item { TrainersSpacer() }
            // Each row passes its own id and the current selected id, so a row can tell whether it
            // is the selected one.
            items(conversationsByDate.conversations.size) { index ->
                val conversation = conversationsByDate.conversations[index]
                ConversationItem(
                    conversation.title,
                    conversation.id,
                    conversationId.value
                ) { newId, _ ->
                    viewModel.handleEvent(TrainersEvent.TrainersConversationChangeEvent(newId))
                    // close() suspends, so it is launched on the supplied scope; the change event
                    // has already been sent by this point.
                    scope.launch { drawerState.close() }
                }
            }
        }
    }
}
