/*
 * Builds the LazyListScope content for the chat list, with one item per message. Each item is
 * drawn as OwnMessageBubble when isSender is true and as OtherMessageBubble otherwise. Every item
 * shares highlightedMessageIndex, which holds the index of the highlighted bubble, or -1 for none.
 * A long press writes the item's own index there, and copy or dismiss resets it to -1.
 */
package com.quavolix.xukej.ui.page.trainers

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.quavolix.xukej.room.entity.Message

internal fun TrainersMessageList(
    trainersMessages: State<List<Message>>,
    highlightedMessageIndex: MutableIntState,
): @ExtensionFunctionType Function1<LazyListScope, Unit> {
    return {
        // The size and each message are read from the same State, so an index is only valid within
        // the list as it stands when the items are built.
        this.items(count = trainersMessages.value.size) { index ->
            val message = trainersMessages.value[index]
            val content = message.content
            val isSender = message.isSender
            // Example: with intValue 2, only the third item is highlighted, and -1 matches no
            // item.
            val isHighlighted = index == highlightedMessageIndex.intValue
            if (isSender) {
                // Keyed on index as well, so a slot that is reused for another position gets a
                // callback that writes the new index, not an old one.
                val onShowMenu = remember(highlightedMessageIndex, index) {
                    { highlightedMessageIndex.intValue = index }
                }
                // Copy and dismiss share the same effect: clearing the highlight for every item.
                val onHideMenu = remember(highlightedMessageIndex) {
                    { highlightedMessageIndex.intValue = -1 }
                }
                val onDismissMenu = remember(highlightedMessageIndex) {
                    { highlightedMessageIndex.intValue = -1 }
                }
                OwnMessageBubble(
                    message = content,
                    isHighlighted = isHighlighted,
                    onLongPress = onShowMenu,
                    onCopy = onHideMenu,
                    onDismiss = onDismissMenu,
                )
            } else {
                // These are the same three callbacks as in the sender branch; only the bubble
                // composable differs.
                val onShowMenu = remember(highlightedMessageIndex, index) {
                    { highlightedMessageIndex.intValue = index }
                }
                val onHideMenu = remember(highlightedMessageIndex) {
                    { highlightedMessageIndex.intValue = -1 }
                }
                val onDismissMenu = remember(highlightedMessageIndex) {
                    { highlightedMessageIndex.intValue = -1 }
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
