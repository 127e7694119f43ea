/*
 * Navigates back once for every ReplacementRefreshDataEvent it collects, and ignores whatever the
 * event carries.
 */
package com.quavolix.xukej.ui.page.edit

import androidx.navigation.NavHostController

import com.quavolix.xukej.base.eventbus.ReplacementRefreshDataEvent
import com.quavolix.xukej.ui.navigation.back

import kotlinx.coroutines.flow.FlowCollector

/**
 * ReplacementRefreshDataEvent 事件流的收集器
 *
 * 负责在收到事件后执行实际的导航返回操作。
 */
internal class ReplacementRefreshBackCollector(
    private val nav: NavHostController
) : FlowCollector<ReplacementRefreshDataEvent> {
    /**
     * Runs once per emitted event, so two events in a row trigger two back calls.
     */
    override suspend fun emit(event: ReplacementRefreshDataEvent) {
        nav.back()
    }
}
