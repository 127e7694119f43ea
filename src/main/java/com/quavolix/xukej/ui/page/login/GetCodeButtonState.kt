/*
 * Updates three shared states for the get-code button from a countdown callback: running disables
 * and grays it, finished restores the label and color SmsLoginDialog starts with.
 */
package com.quavolix.xukej.ui.page.login

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

// state 0: countdown running (text is the remaining time), state 1: countdown finished
internal class GetCodeButtonState(
    val countdownText: MutableState<String>,
    val canGet: MutableState<Boolean>,
    val buttonColor: MutableState<Color>
) : (Int, String?) -> Unit {
    override fun invoke(state: Int, text: String?) {
        // Any other state value changes nothing.
        when (state) {
            0 -> {
                countdownText.value = "重新获取$text"
                canGet.value = false
                buttonColor.value = Color.Gray
            }
            1 -> {
                countdownText.value = "获取验证码"
                canGet.value = true
                buttonColor.value = Color(0xFF6A7ADE)
            }
        }
    }
}
