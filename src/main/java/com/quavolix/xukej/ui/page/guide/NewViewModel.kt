/*
 * Holds the guide's page index as a StateFlow that starts at 0 and grows by one for each
 * NextEvent, which NewPage collects to choose its image.
 */
package com.quavolix.xukej.ui.page.guide

import com.quavolix.xukej.base.event.NewEvent
import com.quavolix.xukej.base.event.UIEvent
import com.quavolix.xukej.base.state.UIState
import com.quavolix.xukej.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class NewViewModel @Inject constructor() : BaseViewModel<UIState<*>, UIEvent>(UIState.Idle) {

    /**
     * Nothing here caps the value; NewPage stops sending NextEvent once the index passes 3.
     */
    private val _page = MutableStateFlow(0)
    val page = _page.asStateFlow()

    override fun handleEvent(event: UIEvent) {
        // Any other UIEvent matches no branch and is ignored.
        when (event) {
            is NewEvent.NextEvent -> {
                _page.value = _page.value + 1
            }
        }
    }
}
