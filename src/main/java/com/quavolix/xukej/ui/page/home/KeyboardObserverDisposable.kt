/*
 * Unregisters the given input-method ContentObserver through KeyboardUtils when the Compose effect
 * that returned this result is disposed.
 */
package com.quavolix.xukej.ui.page.home

import android.content.Context
import android.database.ContentObserver

import androidx.compose.runtime.DisposableEffectResult

import com.quavolix.xukej.utils.KeyboardUtils

/**
 * 键盘观察者清理器
 */
class KeyboardObserverDisposable(
    private val context: Context,
    private val observer: ContentObserver
) : DisposableEffectResult {
    override fun dispose() {
        KeyboardUtils.unregisterInputMethodObserver(context, observer)
    }
}
