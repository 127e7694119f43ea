/*
 * Constraint block that aligns an item with the given code input's end edge, so it sits at that
 * input's trailing side.
 */
package com.quavolix.xukej.ui.page.login

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ConstrainToCodeIn(
    val codeIn: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            // Linking both top and bottom to the code input centers the item vertically on it.
            top.linkTo(codeIn.top)
            bottom.linkTo(codeIn.bottom)
            end.linkTo(codeIn.end)
        }
    }
}
