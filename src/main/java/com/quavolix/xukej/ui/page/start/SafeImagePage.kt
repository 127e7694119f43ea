package com.quavolix.xukej.ui.page.start

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * Shows the tutorial image imageName from the app's assets, or fallbackImageRes when there is no
 * such asset or it cannot be decoded.
 */
@Composable
fun SafeImagePage(imageName: String, fallbackImageRes: Int, contentDescription: String) {
    val context = LocalContext.current
    val bitmap = remember(imageName) {
        runCatching { context.assets.open(imageName).use { BitmapFactory.decodeStream(it) } }.getOrNull()
    }
    Image(
        painter = bitmap?.let { BitmapPainter(it.asImageBitmap()) } ?: painterResource(fallbackImageRes),
        contentDescription = contentDescription,
        // Leaves the lower part of the page for the step's button.
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(0.8f)
            .padding(16.dp),
        contentScale = ContentScale.Fit
    )
}
