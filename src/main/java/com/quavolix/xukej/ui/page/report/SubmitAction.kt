/*
 * Submits the report through the view model and passes a BackNavigationAction bound to the same
 * NavHostController.
 */
package com.quavolix.xukej.ui.page.report

import androidx.navigation.NavHostController

internal class SubmitAction(
    private val viewModel: ReportViewModel,
    private val nav: NavHostController
) : () -> Unit {
    override fun invoke() {
        viewModel.submit(BackNavigationAction(nav))
    }
}
