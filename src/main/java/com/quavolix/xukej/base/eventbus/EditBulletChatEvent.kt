package com.quavolix.xukej.base.eventbus

/**
 * 编辑弹幕聊天事件
 */
object EditBulletChatEvent : Event()
