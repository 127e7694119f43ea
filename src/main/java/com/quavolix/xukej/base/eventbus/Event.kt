package com.quavolix.xukej.base.eventbus

/**
 * 应用事件系统
 * 用于处理应用内各组件间的通信
 */
open class Event
