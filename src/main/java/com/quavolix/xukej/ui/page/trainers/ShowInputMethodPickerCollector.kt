/*
 * Reacts to each show-input-method-select event by printing a console line and then opening the
 * system input method picker.
 */
package com.quavolix.xukej.ui.page.trainers

import android.content.Context
import android.view.inputmethod.InputMethodManager

import com.quavolix.xukej.base.eventbus.ShowInputMethodSelectEvent

import kotlinx.coroutines.flow.FlowCollector

class ShowInputMethodPickerCollector(private val context: Context) : FlowCollector<ShowInputMethodSelectEvent> {
    override suspend fun emit(value: ShowInputMethodSelectEvent) {
        println("显示输入法选择器事件触发，准备弹出输入法选择器...")
        // The manager is looked up again on every event, and the non-null cast throws if the
        // service lookup returns null.
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showInputMethodPicker()
    }
}
