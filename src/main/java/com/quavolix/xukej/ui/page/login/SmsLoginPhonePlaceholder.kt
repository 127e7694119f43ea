/*
 * Stores one composable lambda drawing gray 16sp hint text, 输入手机号 (enter phone number).
 */
package com.quavolix.xukej.ui.page.login

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

internal object SmsLoginPhonePlaceholder {
  /**
   * Having no receiver, it fits a text field's placeholder slot.
   */
  val content: @Composable () -> Unit = @Composable {
    Text(
      text = "输入手机号",
      fontSize = 16.sp,
      color = Color.Gray
    )
  }
}
