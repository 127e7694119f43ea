/*
 * Stores one composable lambda drawing gray 16sp hint text, 输入验证码 (enter verification code).
 */
package com.quavolix.xukej.ui.page.login

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

internal object SmsLoginCodePlaceholder {
  /**
   * Having no receiver, it fits a text field's placeholder slot.
   */
  val content: @Composable () -> Unit = @Composable {
    Text(
      text = "输入验证码",
      fontSize = 16.sp,
      color = Color.Gray
    )
  }
}
