/*
 * Models a screen's state as idle, loading, empty, or success carrying typed data.
 */
package com.quavolix.xukej.base.state

sealed class UIState<out T> {
    object Idle : UIState<Nothing>()
    object Loading : UIState<Nothing>()
    object Empty : UIState<Nothing>()
    data class Success<T>(val data: T) : UIState<T>()
}
