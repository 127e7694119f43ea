/*
 * Keyboard-action callback that hides the soft keyboard and then sends TrainersGenerateEvent to
 * the view model; the KeyboardActionScope argument is ignored.
 */
package com.quavolix.xukej.ui.page.trainers

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.quavolix.xukej.base.event.TrainersEvent

internal class TrainersKeyboardAction(
    private val keyboardController: SoftwareKeyboardController?,
    private val viewModel: TrainersViewModel,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        // A null controller only skips the hiding step; the event is still sent.
        keyboardController?.hide()
        viewModel.handleEvent(
            TrainersEvent.TrainersGenerateEvent,
        )
    }
}
