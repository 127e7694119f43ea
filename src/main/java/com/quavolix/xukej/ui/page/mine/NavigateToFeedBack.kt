/*
 * A no-argument callback that passes the "/feed_back" route and the held NavHostController to
 * navigateSingleTop.
 */
package com.quavolix.xukej.ui.page.mine

import androidx.navigation.NavHostController
import com.quavolix.xukej.ui.navigation.navigateSingleTop

internal class NavigateToFeedBack(private val nav: NavHostController) : () -> Unit {
    override fun invoke() {
        navigateSingleTop(nav, "/feed_back")
    }
}
