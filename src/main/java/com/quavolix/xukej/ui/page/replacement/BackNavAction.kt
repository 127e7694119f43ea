/*
 * Wraps a navigation controller as a no-argument callback that calls nav.back() when invoked.
 */
package com.quavolix.xukej.ui.page.replacement

import androidx.navigation.NavHostController
import com.quavolix.xukej.ui.navigation.back

class BackNavAction(private val nav: NavHostController) : () -> Unit {
    override fun invoke() = nav.back()
}
