/*
 * Builds a cold flow that, on each collect, collects the source flow through
 * MinePageEventCollector. As a result, collectors receive only EventLogin events.
 */
package com.quavolix.xukej.ui.page.mine

import com.quavolix.xukej.base.eventbus.Event
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 从EventBus事件流中筛选出登录事件
 */
@Suppress("SpellCheckingInspection")
fun MinePageEventFlow(
    source: Flow<Event>,
): Flow<Any?> =
    object : Flow<Any?> {
        override suspend fun collect(collector: FlowCollector<Any?>) {
            // Each new collector starts its own collection of source. The call suspends until
            // source completes or is cancelled.
            source.collect(
                MinePageEventCollector<Any?>(
                    collector = collector,
                ),
            )
        }
    }
