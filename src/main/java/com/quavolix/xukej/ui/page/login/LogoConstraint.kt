/*
 * Constraint lambda that places an element below logo, links it to both parent edges, and
 * stretches its width to match the parent.
 */
package com.quavolix.xukej.ui.page.login

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
Logo约束
 */
internal class LogoConstraint(
    private val logo: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(it: ConstrainScope) {
        it.top.linkTo(logo.bottom)
        it.start.linkTo(it.parent.start)
        it.end.linkTo(it.parent.end)
        it.width = Dimension.matchParent
    }
}
