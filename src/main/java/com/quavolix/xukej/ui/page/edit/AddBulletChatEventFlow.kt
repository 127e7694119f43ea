package com.quavolix.xukej.ui.page.edit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * AddBulletChatEvent 类型安全事件流
 *
 * 从上游事件流中过滤出 [com.quavolix.xukej.base.eventbus.AddBulletChatEvent] 类型的事件。
 *
 * @property upstream 上游事件流
 */
internal class AddBulletChatEventFlow(
    private val upstream: Flow<Any>
) : Flow<Any> {
    /**
     * Each collect call starts a new upstream collection with a fresh filter, so replay or sharing
     * follows upstream.
     */
    override suspend fun collect(collector: FlowCollector<Any>) {
        // 过滤出 AddBulletChatEvent 类型的事件
        upstream.collect(AddBulletChatFilterCollector<Any>(collector))
    }
}
