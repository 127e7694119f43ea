/*
 * Returned from a Compose disposable effect, it removes the given observer from the owner's
 * lifecycle when Compose disposes the effect.
 */
package com.quavolix.xukej.ui.page.mine

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 处理生命周期
 */
@Suppress("ktlint:standard:no-wildcard-imports")
internal class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        // The observer is not notified of further lifecycle events after this removal.
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
