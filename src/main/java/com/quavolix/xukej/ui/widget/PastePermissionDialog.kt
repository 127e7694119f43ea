/*
 * Shows a two-button AlertDialog that holds no state of its own; each choice is passed straight to
 * the caller.
 */
package com.quavolix.xukej.ui.widget

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.quavolix.xukej.R

/**
 * Explains why the app reads the clipboard. A tap outside counts as cancel.
 */
@Composable
fun PastePermissionDialog(onConfirm: () -> Unit, onCancel: () -> Unit) {
    // Both buttons and onDismissRequest only call back. The dialog stays up until the caller stops
    // composing it.
    AlertDialog(
        onDismissRequest = onCancel,
        title = { Text(text = "剪贴板权限") },
        text = { Text(text = "暴冲输入法需要读取剪贴板，才能把你复制的内容直接变成回复。") },
        confirmButton = {
            TextButton(onClick = onConfirm) { Text(text = "允许", color = colorResource(R.color.blue_1d)) }
        },
        dismissButton = {
            TextButton(onClick = onCancel) { Text(text = "取消", color = Color.Black) }
        },
        containerColor = Color.White
    )
}
