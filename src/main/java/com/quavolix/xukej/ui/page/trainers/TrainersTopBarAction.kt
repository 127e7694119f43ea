/*
 * Top-bar action composable: an IconButton whose click sends TrainersCreateConversationEvent to
 * the view model. The RowScope argument is not used.
 */
package com.quavolix.xukej.ui.page.trainers

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import com.quavolix.xukej.base.event.TrainersEvent

internal class TrainersTopBarAction(private val viewModel: TrainersViewModel) : @Composable ((RowScope) -> Unit) {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // Each press sends exactly one event.
        IconButton(
            onClick = {
                viewModel.handleEvent(TrainersEvent.TrainersCreateConversationEvent)
            },
            content = {},
        )
    }
}
