package com.quavolix.xukej.base.event

import androidx.compose.material3.SnackbarDuration

/**
 * Not sealed: each view model's handleEvent matches only the events it handles.
 */
abstract class UIEvent {
    /**
     * 空状态事件
     */
    object Idle : UIEvent()

    /**
     * 一次性通知事件
     */
    data class ShowSnackbar(val message: String, val duration: SnackbarDuration = SnackbarDuration.Short) : UIEvent()

}
