/*
 * Stores one composable lambda drawing a black Text, sized 20sp.
 */
package com.quavolix.xukej.ui.page.login

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

internal object SmsLoginPhoneLabel {
  /**
   * Having no receiver, it fits a plain slot such as a text field's label.
   */
  val content: @Composable () -> Unit = @Composable {
    Text(
      text = "",
      fontSize = 20.sp,
      color = Color.Black
    )
  }
}
