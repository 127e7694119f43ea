/*
 * When invoked, calls updateKeyboardStatus with two setters that write the enabled and selected
 * results into the given Compose states, so their readers recompose.
 */
package com.quavolix.xukej.ui.page.home

import android.content.Context

import androidx.compose.runtime.MutableState

/**
 * 键盘状态观察者事件处理器
 */
class KeyboardStatusObserver(
    private val context: Context,
    private val isKeyboardEnabled: MutableState<Boolean>,
    private val isKeyboardSelected: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        updateKeyboardStatus(context, { isKeyboardEnabled.value = it }, { isKeyboardSelected.value = it })
    }
}
