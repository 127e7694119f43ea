/*
 * Checkbox toggle handler: stores the new checked value in shared state first, then forwards that
 * same value to the view model as an AgreementSelected event.
 */
package com.quavolix.xukej.ui.page.login

import androidx.compose.runtime.MutableState
import com.quavolix.xukej.base.event.LoginEvent

internal class AgreementChange(
    private val checkedState: MutableState<Boolean>,
    private val viewModel: LoginViewModel,
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        checkedState.value = it
        viewModel.handleEvent(LoginEvent.AgreementSelected(it))
    }

}
