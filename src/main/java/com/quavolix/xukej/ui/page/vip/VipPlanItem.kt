/*
 * Shows the plan at index as a VipItem; clicking it sends that index to the view model as the
 * selected plan.
 */
package com.quavolix.xukej.ui.page.vip

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.quavolix.xukej.base.event.VipEvent
import com.quavolix.xukej.data.bean.VipProduct

/**
 * 会员方案项
 */
@Composable
fun LazyItemScope.VipPlanItem(
    index: Int,
    membershipPlans: State<List<VipProduct>>,
    viewModel: BuyVipViewModel
) {
    // index must lie within the current list, or the lookup throws.
    VipItem(
        plan = membershipPlans.value[index],
    ) {
        viewModel.handleEvent(VipEvent.SelectMembershipPlanEvent(index))
    }
}
