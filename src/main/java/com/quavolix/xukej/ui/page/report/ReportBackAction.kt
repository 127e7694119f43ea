/*
 * Wraps a call to the controller's back() extension in a no-argument function object, usable as a
 * click callback.
 */
package com.quavolix.xukej.ui.page.report

import androidx.navigation.NavHostController
import com.quavolix.xukej.ui.navigation.back

/**
 * @description : 返回
 */
internal class ReportBackAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.back()
    }
}
