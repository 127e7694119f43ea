package com.quavolix.xukej.ui.page.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object LoginDialogLabels {
  /**
   * Refers to the single instance held by WeChatLoginLabel rather than building
   * a new lambda.
   */
  internal val weChatLogin: @Composable RowScope.() -> Unit = WeChatLoginLabel.content
}
