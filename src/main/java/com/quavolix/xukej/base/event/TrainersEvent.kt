/*
 * Conversation-screen UI events: a message-text change and a conversation switch carry values,
 * while the create-conversation and generate events carry none and are singletons.
 */
package com.quavolix.xukej.base.event

sealed class TrainersEvent : UIEvent() {
    /**
     * 消息改变的事件
     */
    data class TrainersMessageChangeEvent(val message: String): TrainersEvent()
    /**
     * 会话切换事件
     */
    data class TrainersConversationChangeEvent(val conversationId: Long): TrainersEvent()
    /**
     * 新建会话事件
     */
    object TrainersCreateConversationEvent: TrainersEvent()
    /**
     * 生成事件
     */
    object TrainersGenerateEvent: TrainersEvent()
}
