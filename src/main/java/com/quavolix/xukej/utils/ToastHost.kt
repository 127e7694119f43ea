/*
 * Routes short messages either to a Compose popup or to Toaster, depending on how many Install()
 * hosts are composed right now. All hosts read the one shared message state. Each host clears that
 * state two seconds after its text changes.
 */
package com.quavolix.xukej.utils

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import com.hjq.toast.Toaster
import kotlinx.coroutines.delay

/**
 * Short messages. While Install() is in the composition they show there, above the page;
 * otherwise (no Compose screen, e.g. a service) they go through Toaster.
 */
object ToastUtils {
    /**
     * There is one message for all hosts. A new show replaces the text on screen, and every
     * Install composed at the same time shows it.
     */
    private val message = mutableStateOf<String?>(null)
    /**
     * Counts the Install calls that are in composition. show reads it to choose the route, and 0
     * sends the message to Toaster.
     */
    @Volatile
    private var hosts = 0

    fun show(text: CharSequence) {
        if (hosts > 0) message.value = text.toString() else Toaster.show(text)
    }

    @Composable
    fun Install() {
        DisposableEffect(Unit) {
            // Entering composition adds one and leaving takes one off. Two installed screens give
            // 2, and closing one leaves 1, so messages still stay in Compose.
            hosts++
            onDispose { hosts-- }
        }
        val text = message.value ?: return
        // The offset is in pixels and lifts the popup 240 px above the bottom centre.
        Popup(alignment = Alignment.BottomCenter, offset = IntOffset(0, -240)) {
            Text(
                text = text,
                color = Color.White,
                modifier = Modifier
                    .background(Color(0xCC000000), RoundedCornerShape(8.dp))
                    .padding(horizontal = 16.dp, vertical = 10.dp)
            )
        }
        // The effect is keyed on the text. A different text restarts the two-second timer, while
        // showing the same text again keeps the running one.
        LaunchedEffect(text) {
            delay(2000)
            message.value = null
        }
    }
}

/**
 * Same as text.toast(duration).
 */
fun toast(text: CharSequence, duration: Int = 0) = text.toast(duration)
