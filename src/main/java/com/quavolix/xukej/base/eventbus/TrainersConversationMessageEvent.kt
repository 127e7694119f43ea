package com.quavolix.xukej.base.eventbus

/**
 * 训练者对话消息事件
 */
object TrainersConversationMessageEvent : Event()
