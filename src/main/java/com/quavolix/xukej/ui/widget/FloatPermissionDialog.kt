/*
 * Shows a modal Compose dialog that lays two buttons over the bottom edge of a decorative image.
 * The cancel button and any dismiss request call `dismiss`. The confirm button calls only `block`,
 * so the caller decides whether the dialog closes afterwards.
 */
package com.quavolix.xukej.ui.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.quavolix.xukej.R

/**
 * Neither callback is called during composition, only on user action; the dialog stays shown as
 * long as the caller keeps composing it.
 */
@Composable
fun FloatPermissionDialog(block: () -> Unit, dismiss: () -> Unit) {
    // Default `DialogProperties` let a back press or an outside tap trigger `onDismissRequest`,
    // which is routed to the same `dismiss` as the cancel button.
    Dialog(
        onDismissRequest = { dismiss() },
        properties = DialogProperties()
    ) {

        // The Box wraps its children, so with the 300dp image it ends up 300dp wide, inside the
        // 230–560dp bounds.
        Box(
            modifier = Modifier
                .sizeIn(minWidth = 230.dp, maxWidth = 560.dp)
        ) {
            // `FillWidth` scales the image height in proportion to the fixed 300dp width, and a
            // null description marks it as decorative for accessibility.
            Image(
                painter = painterResource(id = R.drawable.bg_float_qx),
                contentScale = ContentScale.FillWidth,
                contentDescription = null,
                modifier = Modifier
                    .width(300.dp)
                    .align(Alignment.Center)
            )

            // The Row sits on top of the image's bottom area rather than below it, because both
            // are children of the same Box.
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Width is applied before padding, so each 140dp slot shows a 120dp button; two
                // slots total 280dp, which fits the 300dp image.
                Button(
                    onClick = { dismiss() },
                    modifier = Modifier
                        .width(140.dp)
                        .padding(start = 10.dp, end = 10.dp, bottom = 15.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFD7EBFF)
                    ),
                    content = { Text(text = "取消") },
                )

                // This button runs only `block` and does not call `dismiss`.
                Button(
                    onClick = { block() },
                    modifier = Modifier
                        .width(140.dp)
                        .padding(start = 10.dp, end = 10.dp, bottom = 15.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF1D8CFF)
                    ),
                    content = { Text(text = "开启权限") },
                )
            }
        }
    }
}
