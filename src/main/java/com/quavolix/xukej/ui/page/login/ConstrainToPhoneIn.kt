/*
 * Constraint lambda that places an element within the vertical span of phoneIn, centered on it
 * vertically and aligned to its end edge.
 */
package com.quavolix.xukej.ui.page.login

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
本机登录图标约束
 */
internal class ConstrainToPhoneIn(private val phoneIn: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(it: ConstrainScope) {
        it.top.linkTo(phoneIn.top)
        it.end.linkTo(phoneIn.end)
        it.bottom.linkTo(phoneIn.bottom)
    }
}
