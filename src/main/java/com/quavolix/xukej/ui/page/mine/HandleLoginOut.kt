/*
 * A no-argument callback that sends MineEvent.LoginOutEvent to the given MineViewModel on each
 * call.
 */
package com.quavolix.xukej.ui.page.mine

import com.quavolix.xukej.base.event.MineEvent

internal class HandleLoginOut(private val viewModel: MineViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.handleEvent(MineEvent.LoginOutEvent)
    }
}
