/*
 * Holds the report title page's top spacer as a composable lambda with a LazyItemScope receiver,
 * so it can be used directly as lazy list item content.
 */
package com.quavolix.xukej.ui.page.report

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Shared composable pieces of the report title page.
 */
object ReportTitlePageItems {

    internal val topSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(50.dp))
    }

}
