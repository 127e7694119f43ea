/*
 * Wraps a source flow so that collectors receive only its EventLogin values, filtered through
 * LoginFilterCollector.
 */
package com.quavolix.xukej.ui.page.vip

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 登录事件流
 */
class LoginEventFlow(
    private val source: Flow<Any?>
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Each collect call wraps its own downstream collector in a new filter.
        source.collect(LoginFilterCollector(collector))
    }
}
