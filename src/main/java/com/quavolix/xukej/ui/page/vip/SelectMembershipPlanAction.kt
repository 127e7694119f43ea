/*
 * Click action bound to one plan index, which sends SelectMembershipPlanEvent with that index to
 * the view model each time it runs.
 */
package com.quavolix.xukej.ui.page.vip

import com.quavolix.xukej.base.event.VipEvent

internal class SelectMembershipPlanAction(
    private val viewModel: VipViewModel,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        viewModel.handleEvent(VipEvent.SelectMembershipPlanEvent(index))
    }
}
