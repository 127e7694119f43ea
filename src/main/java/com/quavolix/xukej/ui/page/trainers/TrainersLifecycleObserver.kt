/*
 * Sets the isTrainers flag on ON_RESUME and clears it on ON_PAUSE, so the flag tracks whether an
 * observed owner is resumed; other events leave it unchanged.
 */
package com.quavolix.xukej.ui.page.trainers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.quavolix.xukej.data.isTrainers

internal object TrainersLifecycleObserver : LifecycleEventObserver {
    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> isTrainers = true
            Lifecycle.Event.ON_PAUSE -> isTrainers = false
            else -> {}
        }
    }
}
