/*
 * Draws the multi-line report text box inside a lazy list item. The field shows whatever
 * feedBackContent the caller passes in, and each edit goes back through ReportFeedBackChanged to
 * the view model.
 */
package com.quavolix.xukej.ui.page.report

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * @description : 反馈内容
 */
@Composable
internal fun LazyItemScope.feedBackContentInput(
    feedBackContent: String,
    viewModel: ReportViewModel
) {
    // Making the indicator transparent in the focused, unfocused and disabled states hides the
    // underline, so only the rounded fill shows.
    val colors = TextFieldDefaults.colors(
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
        disabledIndicatorColor = Color.Transparent
    )
    val modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 13.dp)
    val shape = RoundedCornerShape(10.dp)
    // With minLines = 6, the box stays at least six lines tall even when empty.
    TextField(value = feedBackContent,
        onValueChange = ReportFeedBackChanged(viewModel),
        modifier = modifier,
        placeholder = { Text(text = "请输入举报内容") },
        minLines = 6,
        shape = shape,
        colors = colors,
    )
}
