/*
 * Returns the lifecycle's current state, read fresh on every call rather than captured once.
 */
package com.quavolix.xukej.ui.page.home

import androidx.lifecycle.Lifecycle

/**
 * 生命周期状态提供者
 */
class LifecycleStateProvider(
    private val lifecycle: Lifecycle
) : () -> Lifecycle.State {
    override fun invoke(): Lifecycle.State {
        return lifecycle.currentState
    }
}
