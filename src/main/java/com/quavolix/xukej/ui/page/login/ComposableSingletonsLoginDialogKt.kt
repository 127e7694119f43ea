package com.quavolix.xukej.ui.page.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object ComposableSingletonsLoginDialogKt {
  /**
   * Refers to the single instance held by ComposableSingletonsLoginDialogKt1 rather than building
   * a new lambda.
   */
  internal val lambda_1: @Composable RowScope.() -> Unit = ComposableSingletonsLoginDialogKt1.content
}
