/*
 * A flow of Any that, when collected, collects its upstream through ReplacementRefreshFilter, so
 * collectors see only ReplacementRefreshDataEvent values.
 */
package com.quavolix.xukej.ui.page.home

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 替换刷新事件Flow包装器
 * 只让替换刷新事件通过
 */
class ReplacementRefreshFlow(private val upstream: Flow<Any>) : Flow<Any> {
    override suspend fun collect(collector: FlowCollector<Any>) {
        upstream.collect(ReplacementRefreshFilter(collector))
    }
}
