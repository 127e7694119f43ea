package com.quavolix.xukej.ui.page.vip

import androidx.compose.runtime.MutableState

internal class LoginDialogResultHandler(
    private val showLoginDialog: MutableState<Boolean>
) : (Int) -> Unit {
    override fun invoke(status: Int) {
        // A status of -1 opens the login dialog.
        if (status == -1) {
            // Other statuses leave the dialog state unchanged; nothing closes it here.
            showLoginDialog.value = true
        }
    }
}
