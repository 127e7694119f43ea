/*
 * Wraps the floating window's Compose UI in a fixed-size rounded Surface and passes the window's
 * layout parameters, window manager, service and context straight through to
 * FloatingWindowInnerContent.
 */
package com.quavolix.xukej.ui.service

import android.content.Context
import android.view.WindowManager
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * 悬浮窗内容：56dp 圆角 Surface，包裹内层内容并传入其所需的变量
 */
internal class FloatingWindowContent(
    private val params: WindowManager.LayoutParams,
    private val windowManager: WindowManager,
    private val service: FloatingWindowService,
    private val context: Context
) {

    /**
     * Declared as operator invoke so that an instance can be called like a composable function,
     * for example content().
     */
    @Composable
    operator fun invoke() {
        // Zero elevations and a null border mean the Surface adds no tint, shadow or outline. The
        // transparent contentColor means children that take their color from LocalContentColor
        // draw invisibly unless they set one.
        Surface(
            modifier = Modifier.size(56.dp),
            shape = RoundedCornerShape(10.dp),
            contentColor = Color.Transparent,
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
            border = null
        ) {
            // Passes the constructor's objects on unchanged, so the inner content acts on this
            // window's own params and manager.
            FloatingWindowInnerContent(
                params = params,
                windowManager = windowManager,
                service = service,
                context = context
            )
        }
    }
}
