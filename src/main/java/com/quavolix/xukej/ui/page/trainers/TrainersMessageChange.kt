/*
 * Text-change callback that wraps each new string, unchanged, in a TrainersMessageChangeEvent and
 * hands it to the view model.
 */
package com.quavolix.xukej.ui.page.trainers

import com.quavolix.xukej.base.event.TrainersEvent

internal class TrainersMessageChange(private val viewModel: TrainersViewModel) : (String) -> Unit {
    override fun invoke(s: String) {
        viewModel.handleEvent(
            TrainersEvent.TrainersMessageChangeEvent(
                message = s,
            ),
        )
    }
}
