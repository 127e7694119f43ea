/*
 * Used as a plain callback, each call passes the /report_title route to navigateSingleTop on the
 * given controller.
 */
package com.quavolix.xukej.ui.page.mine

import androidx.navigation.NavHostController
import com.quavolix.xukej.ui.navigation.navigateSingleTop

class NavigateToReportTitle(private val nav: NavHostController)  : Function0<Unit> {
    override fun invoke() {
        nav.navigateSingleTop("/report_title")
    }
}
