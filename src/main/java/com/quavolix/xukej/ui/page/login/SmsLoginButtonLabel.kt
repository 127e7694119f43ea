/*
 * Stores one composable lambda that draws white 16sp text reading 登录 (log in).
 */
package com.quavolix.xukej.ui.page.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

internal object SmsLoginButtonLabel {
  /**
   * The RowScope receiver fits a Material Button's content slot, so this can be passed there
   * directly.
   */
  val content: @Composable RowScope.() -> Unit = @Composable {
    Text(
      text = "登录",
      fontSize = 16.sp,
      color = Color.White
    )
  }
}
