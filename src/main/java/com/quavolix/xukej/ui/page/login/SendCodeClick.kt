package com.quavolix.xukej.ui.page.login

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.TextFieldValue

/**
获取验证码点击
 */
internal class SendCodeClick(
    private val viewModel: LoginViewModel,
    private val phone: MutableState<TextFieldValue>,
    private val countdownText: MutableState<String>,
    private val canGet: MutableState<Boolean>,
    private val buttonColor: MutableState<Color>,
) : () -> Unit {
    /**
     * Builds a new GetCodeButtonState on every click, but all of them write into the same countdown
     * text, enabled flag and color state.
     */
    override fun invoke() {
        // The raw field text goes to sendCode; only PhoneInputFilter's length limit applies to it.
        viewModel.sendCode(phone.value.text, GetCodeButtonState(countdownText, canGet, buttonColor))
    }
}
