/*
 * Keeps the feedback form's state in private MutableStateFlows exposed read-only, and updates them
 * from UI events routed through handleEvent. The UI collects the public flows to show the content,
 * selected type, chosen image, contact way and the type list filled at init. submit reads the
 * current content and contact way and stops with a toast if either is empty. Otherwise it posts
 * both through the feedback API, toasts the reply, and invokes the caller's back callback.
 */
package com.quavolix.xukej.ui.page.feedback

import com.quavolix.xukej.base.event.FeedBackEvent
import com.quavolix.xukej.base.event.UIEvent
import com.quavolix.xukej.base.state.UIState
import com.quavolix.xukej.base.viewmodel.BaseViewModel
import com.quavolix.xukej.network.net.get
import com.quavolix.xukej.network.net.RetrofitUtils
import com.quavolix.xukej.network.net.api.Api
import com.quavolix.xukej.utils.toast
import com.hjq.toast.Toaster
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class FeedBackViewModel @Inject constructor() :
    BaseViewModel<UIState<*>, UIEvent>(UIState.Idle) {

    /**
     * Starts empty, so submit refuses to send until a content change event arrives.
     */
    private val _feedBackContent = MutableStateFlow<String>("")
    val feedBackContent: StateFlow<String> = _feedBackContent.asStateFlow()

    private val _functionTypeSelected = MutableStateFlow<Int>(0)
    val functionTypeSelected: StateFlow<Int> = _functionTypeSelected.asStateFlow()

    private val _feedBackImage = MutableStateFlow<File?>(null)
    val feedBackImage: StateFlow<File?> = _feedBackImage.asStateFlow()

    private val _contactWay = MutableStateFlow<String>("")
    val contactWay: StateFlow<String> = _contactWay.asStateFlow()

    private val _functionTypeContent = MutableStateFlow<List<String>>(emptyList())
    val functionTypeContent: StateFlow<List<String>> = _functionTypeContent.asStateFlow()


    /**
     * Fills the type labels once per ViewModel instance, before any event is handled.
     */
    init {
        _functionTypeContent.value =
            listOf("点赞", "闪退", "支付", "功能", "卡顿")
    }

    override fun handleEvent(event: UIEvent) {
        when (event) {
            is FeedBackEvent.FeedBackContentChangedEvent -> feedBackContentChanged(event.content)
            is FeedBackEvent.FeedBackTypeChangedEvent -> feedBackTypeChanged(event.type)
            is FeedBackEvent.FeedBackImageFileEvent -> {
                _feedBackImage.value = event.imageFile
            }

            is FeedBackEvent.FeedBackContactWayChangedEvent -> {
                _contactWay.value = event.contactWay
            }

            is FeedBackEvent.FeedBackSubmitEvent -> submitFeedBack()
        }
    }


    private fun submitFeedBack() {

    }

    fun submit(back: () -> Unit) {
        // Content is checked before contact way, so with both empty only the content prompt shows;
        // a string of spaces is not empty and passes.
        if (_feedBackContent.value.isNullOrEmpty()) {
            Toaster.show("请输入反馈内容")
            return
        }
        if (_contactWay.value.isNullOrEmpty()) {
            Toaster.show("请输入联系方式")
            return
        }
        // Contact way is passed before content; the third lambda toasts the msg it receives, and
        // the last toasts a confirmation and then runs back.
        RetrofitUtils.api(Api::class.java)
            .feedback(
                _contactWay.value,
                _feedBackContent.value
            )
            .get(null, null, {
                toast(it.msg)
            }, null, null, {
                toast("已收到反馈内容~")
                back()
            })
    }

    private fun feedBackContentChanged(content: String) {
        _feedBackContent.value = content
    }

    private fun feedBackTypeChanged(type: Int) {
        _functionTypeSelected.value = type
    }

}
