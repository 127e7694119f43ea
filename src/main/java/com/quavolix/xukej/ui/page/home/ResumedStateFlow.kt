/*
 * A lifecycle state flow that collects its upstream through ResumedStateFilter, so its collector
 * receives RESUMED once for each upstream emission of RESUMED and nothing else.
 */
package com.quavolix.xukej.ui.page.home

import androidx.lifecycle.Lifecycle

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 生命周期RESUMED状态流包装器
 * 只让RESUMED状态通过
 */
class ResumedStateFlow(private val upstream: Flow<Lifecycle.State>) : Flow<Lifecycle.State> {
    override suspend fun collect(collector: FlowCollector<Lifecycle.State>) {
        upstream.collect(ResumedStateFilter(collector))
    }
}
