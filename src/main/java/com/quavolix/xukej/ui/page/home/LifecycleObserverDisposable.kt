/*
 * Removes the HomeLifecycleObserver from the lifecycle when the owning Compose effect is disposed,
 * so no later resume callbacks reach it.
 */
package com.quavolix.xukej.ui.page.home

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle

/**
 * 生命周期观察者清理器
 */
class LifecycleObserverDisposable(
    private val lifecycle: Lifecycle,
    private val observer: HomeLifecycleObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(observer)
    }
}
