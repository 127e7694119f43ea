/*
 * Stores one composable lambda drawing a black 16sp Text.
 */
package com.quavolix.xukej.ui.page.login

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

internal object SmsLoginCodeLabel {
  /**
   * Having no receiver, it fits a plain slot such as a text field's label.
   */
  val content: @Composable () -> Unit = @Composable {
    Text(
      text = "",
      fontSize = 16.sp,
      color = Color.Black
    )
  }
}
