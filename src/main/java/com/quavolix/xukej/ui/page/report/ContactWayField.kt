/*
 * Renders the contact-way text field as a lazy list item. It shows the string it is given and
 * sends each edit to the view model through ContactWayChangeHandler.
 */
package com.quavolix.xukej.ui.page.report

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Callers may pass their own placeholder; ReportPageItems.contactPlaceholder is used by default.
 */
@Composable
internal fun LazyItemScope.contactWaySection(
    contactWay: String,
    viewModel: ReportViewModel,
    placeholder: @Composable () -> Unit = ReportPageItems.contactPlaceholder
) {
    // Controlled field: it shows contactWay, so typed text appears only after the view model
    // updates it.
    val value = contactWay
    // All three indicator colors are transparent, so no underline is drawn whether the field is
    // focused, unfocused or disabled; only the 10dp rounded shape outlines it.
    val colors = TextFieldDefaults.colors(
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
        disabledIndicatorColor = Color.Transparent
    )
    TextField(
        value = value,
        onValueChange = ContactWayChangeHandler(viewModel),
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 13.dp, end = 13.dp),
        placeholder = placeholder,
        shape = RoundedCornerShape(10.dp),
        colors = colors
    )
}
