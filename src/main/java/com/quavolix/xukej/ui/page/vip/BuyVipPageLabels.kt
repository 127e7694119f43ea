/*
 * Holds a reusable composable label for row-scoped content such as a button.
 */
package com.quavolix.xukej.ui.page.vip

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

internal object BuyVipPageLabels {
  /**
   * A var, so the label can be reassigned; the default is white 20sp text.
   */
  internal var continueButton: @Composable RowScope.() -> Unit = { ->
    Text(text = "继续", color = Color.White, fontSize = 20.sp)
  }
}
