/*
 * Shows the report reason as one text line, putting a fixed label before the given title and
 * indenting it 13dp.
 */
package com.quavolix.xukej.ui.page.report

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavolix.xukej.R

/**
 * @description : 举报理由
 */
@Composable
internal fun LazyItemScope.reportTitle(title: String) {
    // An empty title still renders the label on its own, for example "举报理由:".
    Text(
        text = "举报理由:$title",
        modifier = Modifier.padding(start = 13.dp),
        color = colorResource(id = R.color.black_29),
        fontSize = 15.sp,
    )
}
