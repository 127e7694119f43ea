/*
 * Supplies composable pieces meant as items of a lazy list: a blank top spacer and a tips image,
 * each held in a reassignable var.
 */
package com.quavolix.xukej.ui.page.vip

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.quavolix.xukej.R

internal object VipPageListItems {
  /**
   * Leaves 260dp of empty height at the top of the list, before any later item.
   */
  internal var topSpacer: @Composable LazyItemScope.() -> Unit = { ->
    Spacer(modifier = Modifier.height(260.dp))
  }

  /**
   * Draws the tips image from mipmap resources with 27dp start and top padding and a wider 70dp
   * end inset.
   */
  internal var openVipTips: @Composable LazyItemScope.() -> Unit = { ->
    val icon: Painter = painterResource(id = R.mipmap.icon_open_vip_tips)
    Image(painter = icon, contentDescription = "", modifier = Modifier.padding(start = 27.dp,
        top = 27.dp, end = 70.dp))
  }
}
