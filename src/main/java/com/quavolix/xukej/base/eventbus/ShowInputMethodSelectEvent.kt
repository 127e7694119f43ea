package com.quavolix.xukej.base.eventbus

/**
 * 显示输入法选择事件
 */
object ShowInputMethodSelectEvent : Event()
