/*
 * Starts in UIState.Idle and handles no events, so nothing in this class moves its state away from
 * Idle.
 */
package com.quavolix.xukej.ui.page.inputmethod

import com.quavolix.xukej.base.event.UIEvent
import com.quavolix.xukej.base.state.UIState
import com.quavolix.xukej.base.viewmodel.BaseViewModel

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class InputMethodSetViewModel @Inject constructor(
) : BaseViewModel<UIState<*>, UIEvent>(UIState.Idle) {

    override fun handleEvent(event: UIEvent) {

    }
}
