/*
 * A no-argument callback that sends MineEvent.LogOffEvent to the given MineViewModel on each call.
 */
package com.quavolix.xukej.ui.page.mine

import com.quavolix.xukej.base.event.MineEvent

internal class HandleLogOff(private val viewModel: MineViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.handleEvent(MineEvent.LogOffEvent)
    }
}
