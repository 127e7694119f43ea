/*
 * Login button action that passes the current checked flag, together with a deferred
 * AgreementSelectedAndLogin action, to blockLoginAgreement.
 */
package com.quavolix.xukej.ui.page.login

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.quavolix.xukej.data.blockLoginAgreement

/**
登录点击
 */
internal class BlockLoginAgreementClick(
    private val checkedState: MutableState<Boolean>,
    private val viewModel: LoginViewModel,
    private val phone: MutableState<TextFieldValue>,
    private val code: MutableState<TextFieldValue>,
) : () -> Unit {
    override fun invoke() {
        // Each click builds a new AgreementSelectedAndLogin over the same shared states, so that
        // action reads the field values only when it runs.
        blockLoginAgreement(
            checkedState.value, AgreementSelectedAndLogin(
                checkedState,
                viewModel,
                phone,
                code
            )
        )
    }
}
