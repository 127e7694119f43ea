/*
 * Holds the app's version name as a read-only StateFlow for the about screen. The name is read
 * once, when the view model is built. The base state stays Idle and every event is ignored.
 */
package com.quavolix.xukej.ui.page.us

import com.quavolix.xukej.base.event.UIEvent
import com.quavolix.xukej.base.state.UIState
import com.quavolix.xukej.base.viewmodel.BaseViewModel
import com.quavolix.xukej.utils.AppVersionUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class AboutUsViewModel @Inject constructor() :
    BaseViewModel<UIState<*>, UIEvent>(UIState.Idle) {

    private val _versionName = MutableStateFlow("")
    val versionName: StateFlow<String> = _versionName.asStateFlow()

    init {
        // This is set in init, so collectors never see the empty starting value.
        _versionName.value = AppVersionUtils.getVersionName()
    }

    override fun handleEvent(event: UIEvent) {
    }
}
