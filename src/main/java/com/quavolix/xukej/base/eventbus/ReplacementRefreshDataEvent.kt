package com.quavolix.xukej.base.eventbus

/**
 * 刷新替代数据事件
 */
object ReplacementRefreshDataEvent : Event()
