/*
 * Composable label for the get-code button; its text and color both come from shared state, so it
 * recomposes whenever the countdown text or button color changes.
 */
package com.quavolix.xukej.ui.page.login

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
文字
 */
@Composable
internal fun ButtonText(
    countdownText: MutableState<String>,
    buttonColor: MutableState<Color>,
) {
    Text(
        text = countdownText.value,
        color = buttonColor.value,
        fontSize = 14.sp
    )
}
