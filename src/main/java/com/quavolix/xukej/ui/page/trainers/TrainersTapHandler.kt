/*
 * Tap handler that dismisses text input and clears the message highlight, ignoring the tap
 * position.
 */
package com.quavolix.xukej.ui.page.trainers

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.SoftwareKeyboardController

private class TrainersTapHandler(
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val highlightedMessageIndex: MutableIntState,
) : (Offset) -> Unit {
    override fun invoke(tap: Offset) {
        focusManager.clearFocus()
        // The controller may be null, in which case only focus is cleared.
        keyboardController?.hide()
        // -1 matches no list index, so no message stays highlighted.
        highlightedMessageIndex.intValue = -1
    }
}
