package com.quavolix.xukej.ui.page.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
文字
 */
internal class ButtonText(
    private val countdownText: MutableState<String>,
    private val buttonColor: MutableState<Color>,
) : @Composable() (RowScope.() -> Unit) {
    /**
     * Reading the state values here makes the label recompose whenever the countdown text or color
     * changes.
     */
    @Composable
    override fun invoke(scope: RowScope) {
        // The RowScope receiver is not used.
        Text(
            text = countdownText.value,
            color = buttonColor.value,
            fontSize = 14.sp
        )
    }
}
