/*
 * Broadcasts app events to subscribers through a single shared flow. sendEvent emits into it, and
 * observeEvents narrows it to one event subtype. The member observeEvents logs each received
 * event; the top-level extension filters without logging.
 */
package com.quavolix.xukej.base.eventbus

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.onEach

/**
 * 事件总线
 * 用于在应用内发布和订阅事件
 */
object EventBus {
    /**
     * With default settings there is no replay and no buffer, so an event sent while nobody
     * collects is lost, and emit waits for every current collector.
     */
    private val _events = MutableSharedFlow<Event>()
    val events: SharedFlow<Event> = _events.asSharedFlow()
    
    /**
     * 发送事件
     */
    suspend fun sendEvent(event: Event) {
        println("EventBus: 发送事件 ${event::class.simpleName}")
        _events.emit(event)
    }
    
    /**
     * 订阅特定类型的事件
     */
    inline fun <reified T : Event> observeEvents(): Flow<T> {
        // Each call builds a new cold flow, so logging happens once per collector per event.
        return events
            .filterIsInstance<T>()
            .onEach { event ->
                println("EventBus: 接收事件 ${event::class.simpleName}")
            }
    }
}

/**
 * The same filter for any flow of events, e.g. EventBus.events.observeEvents<EventLogin>().
 */
inline fun <reified T : Event> Flow<Event>.observeEvents(): Flow<T> = filterIsInstance<T>()
