/*
 * Constraint lambda that only pins an element's top to the top of bg, leaving horizontal position
 * and size unconstrained.
 */
package com.quavolix.xukej.ui.page.login

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
背景顶部约束
 */
internal class BgTopConstraint(
    private val bg: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(it: ConstrainScope) {
        it.top.linkTo(bg.top)
    }
}
