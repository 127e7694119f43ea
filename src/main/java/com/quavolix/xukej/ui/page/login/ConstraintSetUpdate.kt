/*
 * Each call snapshots the current ConstraintLayout state into a RawConstraintSet. The first
 * snapshot, taken while start or end is null, seeds both states. Every later snapshot is sent to
 * the channel instead.
 */
package com.quavolix.xukej.ui.page.login

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

public class ConstraintSetUpdate(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>,
) : () -> Unit {
    override fun invoke() {
        val set = RawConstraintSet(scope.containerObject.clone())
        if (start.value != null && end.value != null) {
            channel.trySend(set)
        } else {
            start.value = set
            // After this line, end holds the same instance as start, so both states point to one
            // snapshot.
            end.value = start.value
        }
    }

}
