/*
 * Constraint lambda that places an element directly below codeIn and centers it horizontally
 * between the parent's start and end edges.
 */
package com.quavolix.xukej.ui.page.login

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
验证码输入框下方约束
 */
internal class CodeInConstraint(private val codeIn: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(it: ConstrainScope) {
        it.top.linkTo(codeIn.bottom)
        it.start.linkTo(it.parent.start)
        it.end.linkTo(it.parent.end)
    }
}
