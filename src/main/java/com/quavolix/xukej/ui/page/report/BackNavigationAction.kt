/*
 * Wraps a NavHostController as a no-argument callback that calls back(nav) when invoked.
 */
package com.quavolix.xukej.ui.page.report

import androidx.navigation.NavHostController
import com.quavolix.xukej.ui.navigation.back

internal class BackNavigationAction(
    private val nav: NavHostController
) : () -> Unit {
    override fun invoke() {
        back(nav)
    }
}
