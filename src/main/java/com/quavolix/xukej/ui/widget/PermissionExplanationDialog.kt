package com.quavolix.xukej.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import com.quavolix.xukej.R

/**
 * A permission the page is about to ask for, and why it needs it.
 */
data class PermissionInfo(val name: String, val explanation: String)

/**
 * Shown at the top of the screen while the system permission prompt is up. It is a popup that
 * takes no focus, so the prompt stays usable; the caller hides it by no longer composing it.
 */
@Composable
fun PermissionExplanationDialog(showDialog: Boolean, permissions: List<PermissionInfo>, onDismiss: () -> Unit = {}) {
    if (!showDialog) return
    Popup(alignment = Alignment.TopCenter, onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(13.dp)
                .background(colorResource(id = R.color.white), RoundedCornerShape(10.dp))
                .padding(15.dp)
        ) {
            permissions.forEach {
                Text(text = it.name, color = Color.Black, fontSize = 15.sp)
                Text(text = it.explanation, color = colorResource(id = R.color.grey_99), fontSize = 12.sp)
            }
        }
    }
}
