/*
 * Forwards a value to the wrapped collector only when it equals Lifecycle.State.RESUMED. Every
 * other value, including all other states, is dropped.
 */
package com.quavolix.xukej.ui.page.home

import androidx.lifecycle.Lifecycle

import kotlinx.coroutines.flow.FlowCollector

/**
 * 生命周期状态过滤器
 * 只让RESUMED状态通过
 */
class ResumedStateFilter<T>(
    private val collector: FlowCollector<T>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (value == Lifecycle.State.RESUMED) {
            collector.emit(value)
        }
    }
}
