/*
 * Draws the floating bubble as the app icon filling its window. A drag moves the window by
 * changing the shared layout params, and a tap opens the app's launch activity.
 */
package com.quavolix.xukej.ui.service

import android.content.Context
import android.view.WindowManager
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import com.quavolix.xukej.R

/**
 * The bubble itself: the app icon. Dragging moves the window; a tap brings the app to the front.
 */
@Composable
internal fun FloatingWindowInnerContent(
    params: WindowManager.LayoutParams,
    windowManager: WindowManager,
    service: FloatingWindowService,
    context: Context
) {
    Image(
        painter = painterResource(R.mipmap.icon_launcher),
        contentDescription = "悬浮窗",
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                detectDragGestures { change, dragAmount ->
                    change.consume()
                    // The conversion to Int cuts off fractions, so a 3.7px step moves the window
                    // by only 3px, and slow drags can trail the finger.
                    params.x += dragAmount.x.toInt()
                    params.y += dragAmount.y.toInt()
                    // When floatingView is null, params still change, but the window is not moved
                    // until a later update.
                    service.floatingView?.let { windowManager.updateViewLayout(it, params) }
                }
            }
            .clickable {
                // If the package has no launch intent, the tap does nothing. The flag is needed
                // because the context may not be an activity.
                context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
                    context.startActivity(it.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            }
    )
}
