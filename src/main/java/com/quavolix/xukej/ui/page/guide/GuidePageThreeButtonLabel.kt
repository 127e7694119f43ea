/*
 * Supplies row-scoped composable content that draws a fixed white, centred text, the same text as
 * the page four label.
 */
package com.quavolix.xukej.ui.page.guide

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign

internal val GuidePageThreeButtonLabel: @Composable RowScope.() -> Unit = {
    Text(color = Color.White, text = "继续", textAlign = TextAlign.Center) }
