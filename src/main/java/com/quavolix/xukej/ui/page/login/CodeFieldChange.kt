/*
 * Stores a code field edit in the shared state only when its text stays within six characters.
 */
package com.quavolix.xukej.ui.page.login

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class CodeFieldChange(
    val code: MutableState<TextFieldValue>
) : (TextFieldValue) -> Unit {
    override fun invoke(it: TextFieldValue) {
        if (it.text.length <= 6) {
            code.value = it
        }
    }
}
