/*
 * Dispatches auto-reply tutorial events in a Hilt view model created with UIState.Idle;
 * onVideoTutorialClick maps a type string to a video event and routes it through handleEvent.
 */
package com.quavolix.xukej.ui.page.autoreply

import com.quavolix.xukej.base.event.AutoReplyTutorialEvent
import com.quavolix.xukej.base.event.UIEvent
import com.quavolix.xukej.base.state.UIState
import com.quavolix.xukej.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class AutoReplyTutorialViewModel @Inject constructor(): BaseViewModel<UIState<Nothing>, UIEvent>(UIState.Idle) {
    override fun handleEvent(event: UIEvent) {
        // Events outside these three branches do nothing.
        when(event){
            is AutoReplyTutorialEvent.AddAutoReplyEvent -> addAutoReply()
            is AutoReplyTutorialEvent.AutoReplyVideoTutorial -> autoReplyVideoTutorial()
            is AutoReplyTutorialEvent.AutoReplyBackVideoTutorial -> autoReplyBackVideoTutorial()
        }
    }


    /**
     * "1" is the video of method 1 (辅助触控), "2" the one of method 2 (轻点背面).
     */
    fun onVideoTutorialClick(type: String) {
        // Only the exact string "1" selects the method-1 video; any other value, including empty
        // or unknown ones, selects method 2.
        handleEvent(if (type == "1") AutoReplyTutorialEvent.AutoReplyVideoTutorial else AutoReplyTutorialEvent.AutoReplyBackVideoTutorial)
    }

    private fun addAutoReply(){
    }

    private fun autoReplyVideoTutorial(){
    }

    private fun autoReplyBackVideoTutorial(){
    }
}
