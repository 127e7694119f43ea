/*
 * Stores one composable lambda drawing white 16sp text reading 微信登录 (WeChat login), using Material
 * 3 Text.
 */
package com.quavolix.xukej.ui.page.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

internal object WeChatLoginLabel {
  /**
   * The RowScope receiver lets this go straight into a button's content slot.
   */
  val content: @Composable RowScope.() -> Unit = @Composable {
    Text(
      text = "微信登录",
      fontSize = 16.sp,
      color = Color.White
    )
  }
}
