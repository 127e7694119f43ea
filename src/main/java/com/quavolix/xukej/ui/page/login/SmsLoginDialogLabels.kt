package com.quavolix.xukej.ui.page.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Each label points at the content of its own SmsLogin* object; only loginButton
 * takes a RowScope receiver.
 */
object SmsLoginDialogLabels {
  internal val phoneLabel: @Composable () -> Unit = SmsLoginPhoneLabel.content

  internal val phonePlaceholder: @Composable () -> Unit = SmsLoginPhonePlaceholder.content

  internal val codeLabel: @Composable () -> Unit = SmsLoginCodeLabel.content

  internal val codePlaceholder: @Composable () -> Unit = SmsLoginCodePlaceholder.content

  internal val loginButton: @Composable RowScope.() -> Unit = SmsLoginButtonLabel.content
}
