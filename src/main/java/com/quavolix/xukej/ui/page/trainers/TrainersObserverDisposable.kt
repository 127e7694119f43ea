/*
 * Disposal result that detaches the given observer from the owner's lifecycle, so an effect's
 * registration is undone when it leaves composition.
 */
package com.quavolix.xukej.ui.page.trainers

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class TrainersObserverDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
