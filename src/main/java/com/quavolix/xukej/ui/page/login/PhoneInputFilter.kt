/*
 * Text field change handler that accepts edits only up to 11 characters; for longer input it drops
 * the edit and keeps the previous value.
 */
package com.quavolix.xukej.ui.page.login

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class PhoneInputFilter(
    private val phone: MutableState<TextFieldValue>,
) : (TextFieldValue) -> Unit {
    override fun invoke(it: TextFieldValue) {
        // 手机号最多11位
        if (it.text.length <= 11) {
            phone.value = it
        }
    }
}
