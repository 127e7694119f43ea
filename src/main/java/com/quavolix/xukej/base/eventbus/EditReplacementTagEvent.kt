package com.quavolix.xukej.base.eventbus

/**
 * 编辑替换标签事件
 */
object EditReplacementTagEvent : Event()
