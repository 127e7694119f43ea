/*
 * Shows a fixed grey, 12sp, start-aligned prompt text that spans the full available width; it
 * takes no parameters, so callers cannot change its wording or styling.
 */
package com.quavolix.xukej.ui.page.edit

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.quavolix.xukej.R

@Composable
fun EditOrDeleteInputPrompt() {
    Text(
        text = "请输入",
        modifier = Modifier.fillMaxWidth(),
        color = colorResource(R.color.grey_99),
        fontSize = 12.sp,
        textAlign = TextAlign.Start,
    )
}
