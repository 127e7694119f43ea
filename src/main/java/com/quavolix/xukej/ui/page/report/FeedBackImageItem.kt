/*
 * Shows the feedback image slot as a tappable 107dp square. It displays the chosen file if there
 * is one, otherwise the add-photo icon. A tap runs a PermissionRequestAction, which writes to the
 * three MutableState flags the caller passes in, so the caller's own state decides whether the
 * picker or a permissions dialog appears next.
 */
package com.quavolix.xukej.ui.page.report

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.google.accompanist.permissions.MultiplePermissionsState
import com.quavolix.xukej.R
import java.io.File

@Composable
internal fun LazyItemScope.feedBackImageSection(
    feedBackImageFile: File?,
    permissionState: MultiplePermissionsState,
    showPicker: MutableState<Boolean>,
    permissionRequested: MutableState<Boolean>,
    showPermissionsDialog: MutableState<Boolean>
) {
    Box(
        modifier = Modifier.padding(start = 13.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // It is passed with indication = null, so a tap gives no ripple or other visual feedback.
        val interactionSource = remember { MutableInteractionSource() }
        // Keyed on all four inputs, so the action is rebuilt only when one of them becomes a
        // different instance and always writes to the current state holders.
        val onClick = remember(permissionState, showPicker, permissionRequested, showPermissionsDialog) {
            PermissionRequestAction(
                permissionState = permissionState,
                showPicker = showPicker,
                permissionRequested = permissionRequested,
                showPermissionsDialog = showPermissionsDialog
            )
        }
        // Coil loads whichever model applies, the File or the mipmap resource id. FillBounds
        // stretches the image to the square without keeping its aspect ratio.
        Image(
            painter = rememberAsyncImagePainter(model = feedBackImageFile ?: R.mipmap.icon_add_photo),
            contentDescription = "",
            modifier = Modifier
                .size(107.dp)
                .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
                .clip(RoundedCornerShape(10.dp)),
            contentScale = ContentScale.FillBounds
        )
    }
}
