/*
 * Navigates back once for every AddBulletChatEvent it collects, and never reads the event's
 * contents.
 */
package com.quavolix.xukej.ui.page.edit

import androidx.navigation.NavHostController

import com.quavolix.xukej.base.eventbus.AddBulletChatEvent
import com.quavolix.xukej.ui.navigation.back

import kotlinx.coroutines.flow.FlowCollector

/**
 * AddBulletChatEvent 事件流的收集器
 *
 * 负责在收到事件后执行实际的导航返回操作。
 */
internal class AddBulletChatBackCollector(
    private val nav: NavHostController
) : FlowCollector<AddBulletChatEvent> {
    /**
     * Two events in a row cause two back calls.
     */
    override suspend fun emit(event: AddBulletChatEvent) {
        nav.back()
    }
}
