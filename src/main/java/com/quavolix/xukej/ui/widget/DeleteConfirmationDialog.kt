/*
 * Shows a delete confirmation as a Material AlertDialog only while isDialogVisible is true, with
 * an equal-width cancel button and a red delete button in one row. Both button callbacks come from
 * the caller, and the dialog never hides itself, so the caller must clear isDialogVisible after
 * either callback.
 */
package com.quavolix.xukej.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.quavolix.xukej.R

@Composable
fun DeleteConfirmationDialog(
    isDialogVisible: Boolean,
    onDismissRequest: () -> Unit,
    onConfirmDelete: () -> Unit
) {
    // When this is false nothing is composed, so the dialog disappears on the next recomposition
    // after the caller flips the flag.
    if (isDialogVisible) {

        // Padding comes before clip and background in the modifier chain, so the 27dp sides and
        // the 10dp bottom stay outside the white rounded surface; empty Text fills the title and
        // dismissButton slots.
        AlertDialog(
            onDismissRequest = onDismissRequest,
            confirmButton = {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    // Cancel shares onDismissRequest with outside taps and the back action, so all
                    // three leave through one path; weight(1f) on both buttons splits the row into
                    // equal halves after the 16dp gap.
                    Button(
                        onClick = onDismissRequest,
                        modifier = Modifier
                            .weight(1f),
                        elevation = ButtonDefaults.elevation(
                            defaultElevation = 0.dp,
                            pressedElevation = 0.dp,
                            disabledElevation = 0.dp
                        ),
                        shape = RoundedCornerShape(size = 26.dp),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = colorResource(id = R.color.white_ee),

                            )
                    ) {
                        Text(text = "取消")
                    }
                    // This only reports the choice; the deletion itself and hiding the dialog are
                    // up to the caller.
                    Button(
                        onClick = onConfirmDelete,
                        modifier = Modifier
                            .weight(1f),
                        elevation = ButtonDefaults.elevation(
                            defaultElevation = 0.dp,
                            pressedElevation = 0.dp,
                            disabledElevation = 0.dp
                        ),
                        shape = RoundedCornerShape(size = 26.dp),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = Color.Red
                        )
                    ) {
                        Text("删除")
                    }
                }
            },
            dismissButton = {
                Text("")
            },
            title = {
                Text("")
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 27.dp)
                .padding(bottom = 10.dp)
                .clip(RoundedCornerShape(26.dp))
                .background(colorResource(id = R.color.white))
        )
    }

}
