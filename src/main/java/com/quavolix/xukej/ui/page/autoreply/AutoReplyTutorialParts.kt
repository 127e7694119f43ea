/*
 * Holds reusable pieces for a lazy list of auto-reply tutorial content: fixed-height spacers and
 * one heading. Each is stored as a composable lambda with a LazyItemScope receiver, so it can be
 * passed straight to a list item's content.
 */
package com.quavolix.xukej.ui.page.autoreply

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavolix.xukej.R

object AutoReplyTutorialParts {
  /**
   * Fifty dp of vertical space, the same height as bottomSpace.
   */
  internal val topSpace: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(50.dp))
  }

  internal val belowBackSpace: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(44.dp))
  }

  /**
   * Asks how to turn on auto-reply, indented 13 dp from the start edge, using the app's black
   * color resource at 17 sp.
   */
  internal val howToOpenHeading: @Composable LazyItemScope.() -> Unit = {
    Text(
        "如何开启自动回复？",
        Modifier.padding(start = 13.dp),
        color = colorResource(R.color.black),
        fontSize = 17.sp,
    )
  }

  /**
   * Eighteen dp of space, shorter than the top and bottom spacers.
   */
  internal val belowHeadingSpace: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(18.dp))
  }

  internal val belowCardSpace: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(15.dp))
  }

  internal val bottomSpace: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(50.dp))
  }
}
