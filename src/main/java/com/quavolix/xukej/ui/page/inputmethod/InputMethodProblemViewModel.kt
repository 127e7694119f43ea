/*
 * Serves a fixed list of keyboard, membership and payment FAQ entries through a read-only
 * StateFlow. The list is filled once at construction and no event changes it.
 */
package com.quavolix.xukej.ui.page.inputmethod

import com.quavolix.xukej.base.event.UIEvent
import com.quavolix.xukej.base.state.UIState
import com.quavolix.xukej.base.viewmodel.BaseViewModel
import com.quavolix.xukej.data.bean.InputMethodProblem

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class InputMethodProblemViewModel @Inject constructor(
) : BaseViewModel<UIState<*>, UIEvent>(UIState.Idle) {
    private val _inputMethodProblemList = MutableStateFlow<List<InputMethodProblem>>(
        emptyList()
    )
    /**
     * Observers first get the empty list, then the five entries set in init.
     */
    val inputMethodProblemList: StateFlow<List<InputMethodProblem>> = _inputMethodProblemList.asStateFlow()

    /**
     * Every event is ignored, so the list never changes after init.
     */
    override fun handleEvent(event: UIEvent) {

    }

    /**
     * Initializers and init blocks run in declaration order. This block must stay below the
     * declaration of _inputMethodProblemList, or it would write to a field that is not yet
     * initialized.
     */
    init {
        // Five entries in display order. Each entry is a question string followed by its answer.
        _inputMethodProblemList.value = listOf(
            InputMethodProblem(
                "安装后无法再其他APP切换到恋爱说键盘",
                "这是系统问题，可尝试重启手机，或将相应APP关闭后再重新打开，即可使用app键盘了。"
            ),
            InputMethodProblem(
                "终身会员能使用多久?",
                "您好，终身会员即为永久会员，永不过期。"
            ),
            InputMethodProblem(
                "成功付款后会员没有开通成功",
                "您好，有时候支付通知延迟问题，如果超过半小时还没有显示开通会员成功，请在个人中心联系在线客服帮您解决。"
            ),
            InputMethodProblem(
                "如何成为VIP?",
                "你可在【我的】-【开通会员权益】，选择您需要解锁的会员类别，点击【立即支付】并成功付款即可享受相应的会员权益。"
            ),
            InputMethodProblem(
                "没有找到我遇到的问题?",
                "您好，请在【我的】-【意见反馈】，提供问题界面截图，尽量详细描述出现该情况时的操作步骤，我们会尽快查看处理;也可在【我的】下方联系在线客服。"
            )
        )
    }
}
