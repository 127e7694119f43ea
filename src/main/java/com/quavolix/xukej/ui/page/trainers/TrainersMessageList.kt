package com.quavolix.xukej.ui.page.trainers

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.quavolix.xukej.room.entity.Message

internal fun TrainersMessageList(
    trainersMessagesDelegate: State<List<Message>>,
    highlightedMessageIndexDelegate: MutableIntState,
): @ExtensionFunctionType Function1<LazyListScope, Unit> {
    return {
        this.items(count = trainersMessagesDelegate.value.size) { index ->
            val message = trainersMessagesDelegate.value[index]
            val content = message.content
            val isSender = message.isSender
            // Only one row can be highlighted, since a single int holds it; -1 means none, as
            // indices start at 0.
            val isHighlighted = index == highlightedMessageIndexDelegate.intValue
            if (isSender) {
                // Keyed on index so a reused row records its current position, not the one it
                // first had.
                val onShowMenu = remember(highlightedMessageIndexDelegate, index) {
                    { highlightedMessageIndexDelegate.intValue = index }
                }
                // Depends only on the shared state, not the row, so it clears any highlight back
                // to -1.
                val onHideMenu = remember(highlightedMessageIndexDelegate) {
                    { highlightedMessageIndexDelegate.intValue = -1 }
                }
                // Dismissing resets the highlight the same way hiding does, so an outside tap
                // leaves no row highlighted.
                val onDismissMenu = remember(highlightedMessageIndexDelegate) {
                    { highlightedMessageIndexDelegate.intValue = -1 }
                }
                OwnMessageBubble(
                    message = content,
                    isHighlighted = isHighlighted,
                    onLongPress = onShowMenu,
                    onCopy = onHideMenu,
                    onDismiss = onDismissMenu,
                )
            } else {
                val onShowMenu = remember(highlightedMessageIndexDelegate, index) {
                    { highlightedMessageIndexDelegate.intValue = index }
                }
                val onHideMenu = remember(highlightedMessageIndexDelegate) {
                    { highlightedMessageIndexDelegate.intValue = -1 }
                }
                val onDismissMenu = remember(highlightedMessageIndexDelegate) {
                    { highlightedMessageIndexDelegate.intValue = -1 }
                }
                OtherMessageBubble(
                    message = content,
                    isHighlighted = isHighlighted,
                    onLongPress = onShowMenu,
                    onCopy = onHideMenu,
                    onDismiss = onDismissMenu,
                )
            }
        }
    }
}
