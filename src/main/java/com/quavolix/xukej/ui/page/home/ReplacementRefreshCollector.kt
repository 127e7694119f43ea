/*
 * Turns every ReplacementRefreshDataEvent it collects into a HomeEvent.ReplacementRefreshEvent on
 * the view model. The event's contents are ignored, so each duplicate triggers its own call.
 */
package com.quavolix.xukej.ui.page.home

import com.quavolix.xukej.base.event.HomeEvent
import com.quavolix.xukej.base.eventbus.ReplacementRefreshDataEvent

import kotlinx.coroutines.flow.FlowCollector

/**
 * 替换刷新事件收集器
 * 处理替换刷新事件
 */
class ReplacementRefreshCollector(
    private val viewModel: HomeViewModel
) : FlowCollector<ReplacementRefreshDataEvent> {
    override suspend fun emit(event: ReplacementRefreshDataEvent) {
        viewModel.handleEvent(HomeEvent.ReplacementRefreshEvent)
    }
}
