package com.quavolix.xukej.ui.page.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Each lambda_N points at the content of ComposableSingletonsSmsLoginDialogKtN; only lambda_5
 * takes a RowScope receiver.
 */
object ComposableSingletonsSmsLoginDialogKt {
  internal val lambda_1: @Composable () -> Unit = ComposableSingletonsSmsLoginDialogKt1.content

  internal val lambda_2: @Composable () -> Unit = ComposableSingletonsSmsLoginDialogKt2.content

  internal val lambda_3: @Composable () -> Unit = ComposableSingletonsSmsLoginDialogKt3.content

  internal val lambda_4: @Composable () -> Unit = ComposableSingletonsSmsLoginDialogKt4.content

  internal val lambda_5: @Composable RowScope.() -> Unit = ComposableSingletonsSmsLoginDialogKt5.content
}
