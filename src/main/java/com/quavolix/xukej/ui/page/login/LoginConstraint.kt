/*
 * Constraint lambda that only places an element's top at the bottom of login, leaving horizontal
 * position and size unset.
 */
package com.quavolix.xukej.ui.page.login

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
Login约束
 */
internal class LoginConstraint(
    private val login: ConstrainedLayoutReference,
) : (ConstrainScope) ->
        Unit {
    override fun invoke(it: ConstrainScope) {
        it.top.linkTo(login.bottom)
    }
}
