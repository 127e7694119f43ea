/*
 * Wraps an onDismiss lambda, and each invocation calls it exactly once.
 */
package com.quavolix.xukej.ui.page.login

internal class DismissCallback(
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onDismiss()
    }
}
