/*
 * Click action that forces the agreement on and then logs in: it sets the shared checkbox state,
 * sends AgreementSelected(true), then starts an SMS login.
 */
package com.quavolix.xukej.ui.page.login

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.quavolix.xukej.base.event.LoginEvent

/**
按钮点击
 */
internal class AgreementSelectedAndLogin(
    private val checkedState: MutableState<Boolean>,
    private val viewModel: LoginViewModel,
    private val phone: MutableState<TextFieldValue>,
    private val code: MutableState<TextFieldValue>,
) : () -> Unit {
    override fun invoke() {
        checkedState.value = true
        viewModel.handleEvent(LoginEvent.AgreementSelected(true))
        // Both fields are read when the action runs, so the login uses whatever phone and code are
        // entered at that moment.
        viewModel.smsLogin(phone.value.text, code.value.text)
    }

}
