/*
 * Supplies the fixed content of a privacy page as read-only StateFlows. It provides two tab
 * titles, three category pairs, and a details list of collected items with their purpose and
 * scenario text. The UI calls setType to replace the details list with one category's items. It
 * sends PrivacyIndexChangedEvent through handleEvent to toggle which index is selected.
 */
package com.quavolix.xukej.ui.page.privacy

import com.quavolix.xukej.base.event.PrivacyEvent
import com.quavolix.xukej.base.event.UIEvent
import com.quavolix.xukej.base.state.UIState
import com.quavolix.xukej.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class PrivacyViewModel @Inject constructor() : BaseViewModel<UIState<*>, UIEvent>(UIState.Idle) {
    private val _titles = MutableStateFlow<List<String>>(emptyList())
    val titles: StateFlow<List<String>> = _titles.asStateFlow()
    /**
     * Each pair is a category name and its subheading. The list position matches the values
     * setType accepts: 0 is user data, 1 is usage data and 2 is device data.
     */
    private val _types = MutableStateFlow<List<Pair<String, String>>>(emptyList())
    val types: StateFlow<List<Pair<String, String>>> = _types.asStateFlow()
    /**
     * This list stays empty until setType is first called, because init fills only titles and
     * types.
     */
    private val _details = MutableStateFlow<List<CollectData>>(emptyList())
    val details: StateFlow<List<CollectData>> = _details.asStateFlow()

    /**
     * The value -1 means no index is selected, which is both the starting state and the state
     * after a toggle-off.
     */
    private val _clickIndex = MutableStateFlow<Int>(-1)
    val clickIndex: StateFlow<Int> = _clickIndex.asStateFlow()

    init {
        _titles.value = listOf<String>("个人信息收集清单", "SDK共享清单")
        _types.value = listOf(
            Pair("用户个人信息", "用户基本信息"),
            Pair("用户使用信息", "使用记录"),
            Pair("用户设备信息", "设备属性信息")
        )
    }

    override fun handleEvent(event: UIEvent) {
        when (event) {
            is PrivacyEvent.PrivacyIndexChangedEvent -> {
                // The same index sent twice clears the selection. For example, with 2 selected,
                // index 2 gives -1, and index 2 again gives 2. Any other index simply replaces the
                // current one.
                if (_clickIndex.value == event.index) {
                    _clickIndex.value = -1
                } else {
                    _clickIndex.value = event.index
                }
            }
        }
    }

    fun setType(type: Int) {
        // Any value other than 1 or 2, including 0 and negative numbers, falls back to the user
        // data list. The whole list is rebuilt and replaced on every call.
        _details.value = when (type) {
            1 -> getUsageData()
            2 -> getDevicesData()
            else -> getUserData()
        }
    }

    private fun getUserData(): List<CollectData> {
        val data = ArrayList<CollectData>()
        // This is a var so that each item gets a fresh list. Reusing one list would make both
        // items share the same rows.
        var content = ArrayList<Pair<String, String>>();
        content.add(Pair("使用目的", "注册创建或绑定账号，完善网络身份标识"))
        content.add(Pair("使用场景", "注册/登录账号"))
        data.add(CollectData("手机号", content))
        content = ArrayList()
        content.add(Pair("使用目的", "利用第三方账号信息注册创建账号，完善网络身份标识"))
        content.add(Pair("使用场景", "注册/登录账号"))
        data.add(CollectData("第三方登录账号", content))
        return data
    }

    private fun getUsageData(): List<CollectData> {
        val data = ArrayList<CollectData>()
        val content = ArrayList<Pair<String, String>>();
        content.add(
            Pair(
                "使用目的", "每次提交支付时生成订单供用户查看；" +
                        "若订单有疑问可根据订单信息联系客户咨询确定"
            )
        )
        content.add(Pair("使用场景", "历史订单保存和展示，售后服务"))
        data.add(CollectData("订单信息", content))
        return data
    }

    private fun getDevicesData(): List<CollectData> {
        val data = ArrayList<CollectData>()
        // The list is reassigned before each item, so the seven items never share a content list
        // even where their text is identical.
        var content = ArrayList<Pair<String, String>>();
        content.add(Pair("使用目的", "适配不同机型，提高软件兼容性，保障功能稳定"))
        content.add(Pair("使用场景", "APP稳定运行"))
        data.add(CollectData("硬件型号（Model）", content))

        content = ArrayList<Pair<String, String>>();
        content.add(Pair("使用目的", "适配不同机型，提高软件兼容性，保障功能稳定"))
        content.add(Pair("使用场景", "APP稳定运行"))
        data.add(CollectData("硬件厂商（Brand）", content))

        content = ArrayList<Pair<String, String>>();
        content.add(Pair("使用目的", "适配不同机型，提高软件兼容性，保障功能稳定"))
        content.add(Pair("使用场景", "APP稳定运行"))
        data.add(CollectData("操作系统版本", content))

        content = ArrayList<Pair<String, String>>();
        content.add(Pair("使用目的", "进行安全校验，保障服务安全稳定，数据统计分析"))
        content.add(Pair("使用场景", "APP安全运行"))
        data.add(CollectData("OAID", content))

        content = ArrayList<Pair<String, String>>();
        content.add(Pair("使用目的", "进行安全校验，保障服务安全稳定，数据统计分析"))
        content.add(Pair("使用场景", "APP安全运行"))
        data.add(CollectData("AndroidID", content))

        content = ArrayList<Pair<String, String>>();
        content.add(Pair("使用目的", "进行安全校验，保障服务安全稳定，数据统计分析"))
        content.add(Pair("使用场景", "APP安全运行"))
        data.add(CollectData("MAC地址", content))

        content = ArrayList<Pair<String, String>>();
        content.add(Pair("使用目的", "进行安全校验，保障服务安全稳定，数据统计分析"))
        content.add(Pair("使用场景", "APP安全运行"))
        data.add(CollectData("IP地址", content))
        return data
    }

    /**
     * The title names the collected item. The content holds label and text rows: purpose first,
     * then scenario.
     */
    data class CollectData(val title: String, val content: List<Pair<String, String>>)
}
