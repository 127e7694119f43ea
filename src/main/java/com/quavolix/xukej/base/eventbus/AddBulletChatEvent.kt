package com.quavolix.xukej.base.eventbus

/**
 * 添加弹幕聊天事件
 */
object AddBulletChatEvent : Event()
