/*
 * Wraps a no-argument callback as an Offset handler that ignores the press position.
 */
package com.quavolix.xukej.ui.page.trainers

import androidx.compose.ui.geometry.Offset

private class OtherMessageBubbleLongPress(
    private val onLongPress: () -> Unit,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        onLongPress()
    }
}
