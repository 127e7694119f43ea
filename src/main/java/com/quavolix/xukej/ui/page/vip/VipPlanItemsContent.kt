/*
 * Lazy list item content that draws the plan at the given index from the current plan list and
 * wires its click to select that index.
 */
package com.quavolix.xukej.ui.page.vip

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.quavolix.xukej.data.bean.VipProduct

internal class VipPlanItemsContent(
    private val membershipPlans: State<List<VipProduct>>,
    private val viewModel: VipViewModel
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        MembershipPlanItem(
            membershipPlans.value[index],
            SelectMembershipPlanAction(viewModel, index)
        )
    }
}
