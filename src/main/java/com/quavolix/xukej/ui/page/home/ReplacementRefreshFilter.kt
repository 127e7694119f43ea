/*
 * Wraps a collector and forwards only values that are ReplacementRefreshDataEvent instances. Every
 * other value is dropped silently, with nothing emitted downstream.
 */
package com.quavolix.xukej.ui.page.home

import com.quavolix.xukej.base.eventbus.ReplacementRefreshDataEvent

import kotlinx.coroutines.flow.FlowCollector

/**
 * 替换刷新事件过滤器
 * 只让替换刷新事件通过
 */
class ReplacementRefreshFilter<T>(
    private val collector: FlowCollector<T>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (value is ReplacementRefreshDataEvent) {
            collector.emit(value)
        }
    }
}
