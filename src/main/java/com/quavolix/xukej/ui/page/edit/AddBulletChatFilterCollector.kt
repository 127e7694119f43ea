package com.quavolix.xukej.ui.page.edit

import com.quavolix.xukej.base.eventbus.AddBulletChatEvent

import kotlinx.coroutines.flow.FlowCollector

/**
 * 类型安全的事件过滤收集器
 *
 * 过滤出 AddBulletChatEvent 类型的事件并转发给下游收集器。
 *
 * @param T 事件类型的联合类型
 * @param collector 下游事件收集器
 */
internal class AddBulletChatFilterCollector<T>(
    private val collector: FlowCollector<Any>
) : FlowCollector<T> {
    /**
     * Values of other types are dropped without notice; a match is forwarded as is and suspends
     * until downstream returns.
     */
    override suspend fun emit(value: T) {
        if (value is AddBulletChatEvent) {
            collector.emit(value)
        }
    }
}
