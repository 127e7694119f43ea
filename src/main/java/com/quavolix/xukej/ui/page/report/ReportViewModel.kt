/*
 * Holds the state of a report and feedback page as read-only StateFlows backed by private
 * MutableStateFlows: a fixed catalogue of report categories with their reasons, the reasons
 * currently shown, the selected type indices, the typed content, the contact and an optional
 * image. The UI sends FeedBackEvents to handleEvent to update these values. It calls setTitle to
 * switch the shown reasons and submit to send the feedback. submit checks that content and contact
 * are non-empty, then passes only those two values to the Api feedback call.
 */
package com.quavolix.xukej.ui.page.report

import com.quavolix.xukej.base.event.FeedBackEvent
import com.quavolix.xukej.base.event.UIEvent
import com.quavolix.xukej.base.state.UIState
import com.quavolix.xukej.base.viewmodel.BaseViewModel
import com.quavolix.xukej.network.net.RetrofitUtils
import com.quavolix.xukej.network.net.api.Api
import com.quavolix.xukej.network.net.get
import com.quavolix.xukej.utils.toast
import com.hjq.toast.Toaster
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class ReportViewModel @Inject constructor(
) :
    BaseViewModel<UIState<*>, UIEvent>(UIState.Idle) {

    /**
     * 所有类型提示
     */
    private val _titles: MutableStateFlow<List<Pair<String, List<String>>>> =
        MutableStateFlow(emptyList())
    /**
     * Each pair holds a category heading and its list of reasons; init fills it once with twelve
     * categories.
     */
    val titles = _titles.asStateFlow()

    /**
     * 提交反馈内容
     */
    private val _feedBackContent = MutableStateFlow("")
    val feedBackContent = _feedBackContent.asStateFlow()

    /**
     * 选择的类型
     */

    private val _functionTypeSelected = MutableStateFlow(HashSet<Int>())
    /**
     * feedBackTypeChanged always publishes a new set instead of mutating this one. StateFlow
     * compares values with equals, so reassigning the same mutated instance would not notify
     * collectors.
     */
    val functionTypeSelected = _functionTypeSelected.asStateFlow()


    /**
     * 反馈图片
     */

    private val _feedBackImage = MutableStateFlow<File?>(null)
    val feedBackImage = _feedBackImage.asStateFlow()

    /**
     * 联系方式
     */
    private val _contactWay = MutableStateFlow("")
    val contactWay = _contactWay.asStateFlow()

    /**
     * 类型内容
     */

    private val _functionTypeContent = MutableStateFlow<List<String>>(emptyList())
    val functionTypeContent = _functionTypeContent.asStateFlow()


    init {
        // Starts as a five-item list unrelated to the catalogue below; it stays that way until
        // setTitle is called.
        _functionTypeContent.value = listOf("点赞","闪退","支付","功能","卡顿")
        val list = mutableListOf<Pair<String, List<String>>>()
        list.add(
            Pair(
                "色情低俗",
                arrayListOf("色情", "低俗", "引导私下交易")
            )
        )
        list.add(
            Pair(
                "政治敏感",
                arrayListOf("涉政不实信息", "涉政不当言论")
            )
        )
        list.add(
            Pair(
                "造谣传谣",
                arrayListOf("疑似虚假实时", "疑似虚假知识")
            )
        )
        list.add(
            Pair(
                "涉嫌诈骗",
                arrayListOf("杀猪盘", "刷单欺诈", "换脸合成", "养老欺诈")
            )
        )
        list.add(
            Pair(
                "违法犯罪",
                arrayListOf("侮辱谩骂", "涉嫌非法集资", "危险行为")
            )
        )
        list.add(
            Pair(
                "诱导互动、体验差等",
                arrayListOf("骗赞骗互动", "内容观感体验差", "内容虚假/不完整")
            )
        )
        list.add(
            Pair(
                "违规卖货、假冒商品等",
                arrayListOf("虚假夸大宣传", "出售违禁品", "售卖假冒商品")
            )
        )
        list.add(
            Pair(
                "疑似/教唆自残自杀",
                arrayListOf("疑似自杀", "教唆自杀")
            )
        )
        list.add(
            Pair(
                "网暴他人、其他",
                arrayListOf("引人不适", "价值观导向不良", "网暴他人")
            )
        )
        list.add(
            Pair(
                "未成年人不当行为",
                arrayListOf("危险行为", "未成年营销", "未成年医美")
            )
        )
        list.add(
            Pair(
                "内容不适合未成年观看", arrayListOf(
                    "侵害未成年",
                    "价值观导向不良",
                    "儿童邪典"
                )
            )
        )
        list.add(
            Pair(
                "个人信息安全", arrayListOf(
                    "个人信息安全"
                )
            )
        )
        _titles.value = list
    }


    /**
     * A FeedBackEvent subtype not listed here is ignored. Image and contact changes are stored
     * directly without any checks.
     */
    override fun handleEvent(event: UIEvent) {
        when (event) {
            is FeedBackEvent.FeedBackContentChangedEvent -> {
                feedBackContentChanged(event.content)
            }

            is FeedBackEvent.FeedBackTypeChangedEvent -> {
                feedBackTypeChanged(event.type)
            }

            is FeedBackEvent.FeedBackImageFileEvent -> {
                _feedBackImage.value = event.imageFile
            }

            is FeedBackEvent.FeedBackContactWayChangedEvent -> {
                _contactWay.value = event.contactWay
            }

            is FeedBackEvent.FeedBackSubmitEvent -> {
                submitFeedBack()

            }

        }
    }


    /**
     * Shows the reasons of the first category whose heading equals title and falls back to the
     * first category otherwise. For example, setTitle("涉嫌诈骗") shows four reasons, while an unknown
     * title shows 色情, 低俗, 引导私下交易. The fallback indexes element 0, so it relies on init having
     * filled titles.
     */
    fun setTitle(title: String) {
        _functionTypeContent.value =
            _titles.value.firstOrNull { it.first == title }?.second
                ?: _titles.value[0].second

    }

    /**
     * Content is checked before contact, so if both are empty only the content prompt appears.
     * back runs only in the success branch; on error the message is toasted and the page stays
     * open.
     */
    fun submit(back: () -> Unit) {
        if (_feedBackContent.value.isEmpty()) {
            Toaster.show("请输入反馈内容")
            return
        }
        if (_contactWay.value.isEmpty()) {
            Toaster.show("请输入联系方式")
            return
        }

        // Contact goes first and content second. The selected types and the image are not part of
        // this request.
        RetrofitUtils.api(Api::class.java).feedback(_contactWay.value, _feedBackContent.value)
            .get(onError = {
                toast(it.msg)
            }) {
                toast("已收到反馈内容~")
                back()
            }


    }

    private fun feedBackContentChanged(content: String) {
        _feedBackContent.value = content
    }

    /**
     * Toggles one type index on a copy of the current set. For example, {1, 3} with type 3 becomes
     * {1}, and with type 2 becomes {1, 2, 3}.
     */
    private fun feedBackTypeChanged(type: Int) {
        val set = HashSet<Int>()
        _functionTypeSelected.value.forEach {
            set.add(it)
        }
        if (set.contains(type)) {
            set.remove(type)
        } else {
            set.add(type)
        }
        _functionTypeSelected.value = set
    }

    private fun submitFeedBack() {


    }


}
