/*
 * Supplies row-scoped composable content that draws a fixed white, centred text, the same text as
 * the page one label.
 */
package com.quavolix.xukej.ui.page.guide

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign

internal val GuidePageTwoButtonLabel: @Composable RowScope.() -> Unit = {
    Text(color = Color.White, text = "下一页", textAlign = TextAlign.Center) }
