/*
 * Decides what a tap on the image slot does by setting shared Compose state flags that other code
 * reads.
 */
package com.quavolix.xukej.ui.page.report

import androidx.compose.runtime.MutableState
import com.google.accompanist.permissions.MultiplePermissionsState

// Opens the image picker when all permissions are granted, otherwise asks for them.
internal class PermissionRequestAction(
    private val permissionState: MultiplePermissionsState,
    private val showPicker: MutableState<Boolean>,
    private val permissionRequested: MutableState<Boolean>,
    private val showPermissionsDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (permissionState.allPermissionsGranted) {
            showPicker.value = true
        } else {
            // Both flags are set before the system request is launched, and this action never
            // resets either of them.
            permissionRequested.value = true
            showPermissionsDialog.value = true
            permissionState.launchMultiplePermissionRequest()
        }
    }
}
