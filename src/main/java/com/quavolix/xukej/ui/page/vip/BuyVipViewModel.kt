/*
 * Loads the VIP plans and the payment methods and publishes them as StateFlows for the purchase
 * screen. Each is read from StringCache first and then from the network, and the network reply
 * overwrites the cached view through setVipData and bindPayMode. UI events change the chosen plan
 * or payment type, and selIndex must match the plan marked isDefaultCheck "1". buy checks the
 * plan, payment type, login and an in-flight flag, in that order, before PayUtils creates the
 * order.
 */
package com.quavolix.xukej.ui.page.vip

import android.app.Activity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.StringUtils
import com.quavolix.xukej.base.event.UIEvent
import com.quavolix.xukej.base.event.VipEvent
import com.quavolix.xukej.base.state.UIState
import com.quavolix.xukej.base.viewmodel.BaseViewModel
import com.quavolix.xukej.data.Config
import com.quavolix.xukej.data.bean.PayMethod
import com.quavolix.xukej.data.bean.VipProduct
import com.quavolix.xukej.data.event.EventLogin
import com.quavolix.xukej.network.LoginUtils
import com.quavolix.xukej.network.PayUtils
import com.quavolix.xukej.network.StringCache
import com.quavolix.xukej.network.net.JUtils
import com.quavolix.xukej.network.net.LogPost
import com.quavolix.xukej.network.net.Logs
import com.quavolix.xukej.network.net.RetrofitUtils
import com.quavolix.xukej.network.net.api.Api
import com.quavolix.xukej.network.net.get
import com.quavolix.xukej.utils.toast
import com.google.gson.reflect.TypeToken
import com.hjq.toast.Toaster
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.greenrobot.eventbus.EventBus

@HiltViewModel
class BuyVipViewModel @Inject constructor() : BaseViewModel<UIState<*>, UIEvent>(UIState.Idle) {

    /**
     * This is set just before createOrder and cleared first in its callback, so a second buy()
     * while an order is open returns silently.
     */
    var isPay = false
    private val _membershipPlans = MutableStateFlow<List<VipProduct>>(emptyList())
    val membershipPlans: StateFlow<List<VipProduct>> = _membershipPlans.asStateFlow()
    private val _payMethod = MutableStateFlow("")
    val payMethod: StateFlow<String> = _payMethod.asStateFlow()
    private val _canWX = MutableStateFlow(true)
    private val _canZfb = MutableStateFlow(true)

    //是否可以用微信
    val canWx: StateFlow<Boolean> = _canWX.asStateFlow()

    //是否可以用支付宝
    val canZfb: StateFlow<Boolean> = _canZfb.asStateFlow()

    /**
     * This is an index into the filtered plan list, not the raw response. It is -1 until data
     * arrives, and it is kept across refreshes unless the new data marks another plan.
     */
    var selIndex = -1

    init {
        // The cached copy is shown at once, so the screen is not empty while vipList() is pending.
        var vJs = StringCache.get("vip_list", String::class.java) as String?
        if (!StringUtils.isEmpty(vJs)) {
            setVipData(vJs!!)
        }
        RetrofitUtils.api(Api::class.java).vipList().get(
            error = { toast(it.msg) },
            action = { json: String ->
                StringCache.put("vip_list", json)
                setVipData(json)
            })

        // If nothing is cached, binding is skipped, which leaves both methods enabled and no
        // payment type chosen.
        val payJs = StringCache.get(
            "pay_method",
            object : TypeToken<List<PayMethod?>?>() {}.type) as MutableList<PayMethod>?
        if (payJs != null) {
            bindPayMode(payJs)
        }
        RetrofitUtils.api(Api::class.java).productPayMethod().get(
            bean = object : TypeToken<List<PayMethod?>?>() {}.type,
            action = { list: List<PayMethod> ->
                StringCache.put("pay_method", list)
                bindPayMode(list)
            }
        )
    }

    override fun handleEvent(event: UIEvent) {
        when (event) {
            is VipEvent.VipPayChangeEvent -> setPayChange(event.payMethod)
            is VipEvent.SelectMembershipPlanEvent -> selectMembershipPlan(event.index)
        }
    }

    private fun setVipData(str: String) {
        val dataList =
            (JUtils.getList(str, object : TypeToken<List<VipProduct>>() {}.type) as List<VipProduct>?)
                ?.toMutableList() ?: return
        // Plans with isDefaultCheck "2" or a title containing 年 are hidden. For example, raw
        // [A(2), B(0), C(1)] becomes [B, C] and selIndex becomes 1.
        var temp = dataList.filter { it.isDefaultCheck != "2" && !it.productTitle.contains("年") }
        val checkItem = temp.find { it.isDefaultCheck == "1" }
        if (checkItem != null) {
            selIndex = temp.indexOf(checkItem)
        }
        // Falls back to the first entry. The chosen entry is marked so the UI shows it as checked,
        // also when a refresh keeps the prior choice; an empty list has nothing to mark.
        if (selIndex == -1) {
            selIndex = 0
        }
        // If a kept selIndex is beyond a shorter refreshed list, nothing is marked, and buy() then
        // rejects it.
        temp.getOrNull(selIndex)?.isDefaultCheck = "1"
        _membershipPlans.value = temp
    }

    private fun bindPayMode(payJs: List<PayMethod>) {
        // A method is usable only when its entry exists with payStatus "0". A missing entry gives
        // null, so the result is false.
        _canWX.value = payJs.find { it.payType == "wx" }?.payStatus == "0"
        _canZfb.value = payJs.find { it.payType == "zfb" }?.payStatus == "0"
        // WeChat wins when both methods are usable and checked. Otherwise the choice is cleared,
        // which buy() rejects.
        if (_canWX.value && payJs.find { it.payType == "wx" }?.isCheck == "1") {
            _payMethod.value = "wx"
        } else if (_canZfb.value && payJs.find { it.payType == "zfb" }?.isCheck == "1") {
            _payMethod.value = "zfb"
        } else _payMethod.value = ""
    }

    /**
     * action gets -1 when the user must log in, and 1 after a paid or already-credited order. A
     * plain failure only shows msg.
     */
    fun buy(action: (Int) -> Unit) {
        Logs.i("VIP","buy")
        val list = _membershipPlans.value.toMutableList()
        val max = list.size
        if (selIndex < 0 || selIndex >= max) {
            toast("请选择产品")
            return
        }
        if (StringUtils.isEmpty(_payMethod.value)) {
            toast("请选择支付类型")
            return
        }
        if (!Config.isLogin()) {
            action.invoke(-1)
            return
        }
        if (isPay) {
            return
        }
        isPay = true
        PayUtils.createOrder(
            ActivityUtils.getTopActivity() as Activity,
            list[selIndex].productId,
            _payMethod.value
        ) { isOk, msg ->
            isPay = false
            LogPost.eventLog("vip支付成功$isOk")
            if (isOk) {
                EventBus.getDefault().post(EventLogin(true))
                action.invoke(1)
                Toaster.show("充值成功~")
                LoginUtils.getUserInfo {}
            } else if (msg != null && msg.contains("验证失败")) {
                Toaster.show("会员已充值，若延迟发放请联系管理员~")
                action.invoke(1)
                LoginUtils.getUserInfo {}
            } else {
                Toaster.show(msg)
            }
        }
    }

    /** 卡密兑换: no endpoint of Api.kt and no screen names the redemption, so there is nothing to send. */
    fun kmExchange() {}

    private fun setPayChange(way: String) {
        // The value is not checked against canWx or canZfb.
        _payMethod.value = way
    }

    private fun selectMembershipPlan(index: Int) {
        if (selIndex == index) return
        val tempList = _membershipPlans.value.toMutableList()
        tempList.forEachIndexed { index1, vipProduct ->
            if (vipProduct.isDefaultCheck == "1") {
                // Flags are cleared in place on the shared objects, so the current flow value
                // changes too. The chosen item is then replaced by a copy.
                tempList[index1].isDefaultCheck = "0"
            }
        }
        // An out-of-range index clears the flags without publishing the list, yet it still becomes
        // selIndex, so buy() refuses it.
        if (index >= 0 && index < tempList.size) {
            tempList[index] = tempList[index].copy(isDefaultCheck = "1")
            _membershipPlans.value = tempList
        }
        selIndex = index
    }

}
