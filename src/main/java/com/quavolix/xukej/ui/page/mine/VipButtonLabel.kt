/*
 * A button label that reads the VIP state: VIP users see the renewal text, and others see the open
 * text, both in 17 sp bold black.
 */
package com.quavolix.xukej.ui.page.mine

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Reading isVip.value here recomposes just this label when VIP status changes.
 */
@Composable
fun RowScope.VipButtonLabel(isVip: State<Boolean>) {
    Text(
        text = if (isVip.value) "立即续费" else "开通",
        color = Color.Black,
        style = TextStyle(fontSize = 17.sp, fontWeight = FontWeight.Bold)
    )
}
