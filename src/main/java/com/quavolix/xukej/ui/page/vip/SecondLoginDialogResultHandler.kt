/*
 * A status of -1 sets showLoginDialog to true, and any other status leaves the dialog state
 * unchanged.
 */
package com.quavolix.xukej.ui.page.vip

import androidx.compose.runtime.MutableState

internal class SecondLoginDialogResultHandler(
    private val showLoginDialog: MutableState<Boolean>
) : (Int) -> Unit {
    override fun invoke(status: Int) {
        if (status == -1) {
            showLoginDialog.value = true
        }
    }
}
