/*
 * Backs the VIP purchase page: it loads membership products and payment methods, exposes them as
 * StateFlows, tracks the chosen plan and payment type, and starts an order. On creation it first
 * applies any lists saved in StringCache and then requests fresh ones; each success overwrites the
 * cache and is applied again through setVipData or bindPayMode. UI events route through
 * handleEvent to the selection setters. selIndex is shared by setVipData, selectMembershipPlan and
 * buy, and buy only proceeds once a valid plan index, a non-empty payment type and a login are all
 * present.
 */
package com.quavolix.xukej.ui.page.vip

import android.app.Activity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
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
class VipViewModel @Inject constructor(
) : BaseViewModel<UIState<*>, UIEvent>(UIState.Idle) {


    // --- 状态：会员计划列表 ---
    private val _membershipPlans = MutableStateFlow<List<VipProduct>>(emptyList())
    /**
     * buy reads the product at selIndex from this list, so the index must match this list's order.
     */
    val membershipPlans: StateFlow<List<VipProduct>> = _membershipPlans.asStateFlow()
    // --- 状态：当前支付方式 ---
    private val _payMethod = MutableStateFlow("")
    /**
     * Holds "wx", "zfb" or the empty string when no enabled method is checked; buy refuses to
     * continue while it is empty.
     */
    val payMethod: StateFlow<String> = _payMethod.asStateFlow()

    /**
     * Both flags start true, so both options show before payment data arrives; bindPayMode then
     * sets each from payStatus.
     */
    private val _canWX = MutableStateFlow(true)
    private val _canZfb = MutableStateFlow(true)

    val canWx: StateFlow<Boolean> = _canWX.asStateFlow()
    val canZfb: StateFlow<Boolean> = _canZfb.asStateFlow()

    /**
     * -1 means no plan chosen yet; setVipData replaces it with the product marked "1", or with 0.
     */
    var selIndex = -1

    /**
     * isPay and lastPayTime together throttle buy; the createOrder callback clears isPay.
     */
    var isPay = false
    var lastPayTime = 0L

    /**
     * Cached data fills the page at once, and the network results replace it when they arrive.
     */
    init {
        val vipList = StringCache.get<String>("vip_list", String::class.java)
        if (!StringUtils.isEmpty(vipList)) {
            setVipData(vipList!!)
        }

        // On a network error only a toast is shown, so any cached list stays visible.
        RetrofitUtils.api(Api::class.java).vipList().get(
            onError = {
                it.msg.toast()
            },
            onSuccess = {
                StringCache.put("vip_list", it)
                setVipData(it)
            })


        val payStr: List<PayMethod>? = StringCache.get("pay_method", object : TypeToken<List<PayMethod>>() {}.type)
        if(null!=payStr){
            bindPayMode(payStr)
        }

        // With no error handler here, a failure leaves the cached or initial payment state in
        // place.
        RetrofitUtils.api(Api::class.java).productPayMethod().get<List<PayMethod>>(
            type = object : TypeToken<List<PayMethod>>() {}.type,
            onSuccess = {
                StringCache.put("pay_method", it)
                bindPayMode(it)
            })
    }

    override fun handleEvent(event: UIEvent) {
        when (event) {
            is VipEvent.VipPayChangeEvent -> {
                setPayChange(event.payMethod)
            }

            is VipEvent.SelectMembershipPlanEvent -> {
                selectMembershipPlan(event.index)
            }
        }
    }

    /**
     * The action receives -1 when the user is not logged in, and 1 after a successful payment or a
     * verification-failure reply; in any other case it is not called.
     */
    fun buy(action:(Int)->Unit){
        Logs.i("VIP","buy 0")

        val data = _membershipPlans.value.toMutableList()
        val size = data.size
        if (selIndex < 0 || selIndex >= size) {
            "请选择产品".toast()
            return
        }

        if (StringUtils.isEmpty(_payMethod.value)) {
            "请选择支付类型".toast()
            return
        }

        if (!Config.isLogin()) {
            action(-1)
            return
        }

        // 3 秒内禁止重复发起支付
        if (isPay && TimeUtils.getNowMills() - lastPayTime < 3000) {
            return
        }

        // Example: a second tap 1500 ms after the first, while isPay is still true, returns early;
        // after 3000 ms a new order can start even if the first has not called back.
        isPay = true
        lastPayTime = TimeUtils.getNowMills()

        PayUtils.createOrder(ActivityUtils.getTopActivity() as Activity, data[selIndex].productId, _payMethod.value, { success, error ->
            isPay = false
            LogPost.eventLog("vip支付成功${success}")
            if (success) {
                EventBus.getDefault().post(EventLogin(true))
                action(1)
                Toaster.show("充值成功~")
                LoginUtils.getUserInfo {}
            } else if (error?.contains("验证失败") == true) {
                Toaster.show("会员已充值，若延迟发放请联系管理员~")
                action(1)
                LoginUtils.getUserInfo {}
            } else {
                Toaster.show(error)
            }
        })
    }
    /**
     * 设置当前选中的支付方式
     */
    private fun setPayChange(way: String) {
        _payMethod.value = way
    }

    /**
     * 更新会员计划的选中状态
     * @param index 用户选择的会员计划索引
     */
    private fun selectMembershipPlan(index: Int) {
        // An index outside the list is still stored in selIndex, but the list is not republished;
        // buy then shows the select-product toast.
        if (selIndex == index) {
            // 如果点击的已经是当前选中项，则不执行任何操作，避免不必要的更新
            return
        }
        val currentPlans = _membershipPlans.value.toMutableList()

        // 将所有已选中项的 isDefaultCheck 设置为 "0"
        currentPlans.forEachIndexed { i, plan ->
            if (plan.isDefaultCheck == "1") {
                // This flag is changed in place on the shared product objects, while the chosen
                // item below is replaced by a copy.
                currentPlans[i].isDefaultCheck = "0"
            }
        }

        if (index in currentPlans.indices) {
            // 将选中的项的 isDefaultCheck 设置为 "1"
            currentPlans[index] = currentPlans[index].copy(isDefaultCheck = "1")
            // Assigning a new list lets the StateFlow emit; a StateFlow drops values equal to its
            // current one.
            _membershipPlans.value = currentPlans
        }
        selIndex = index
    }

    companion object {
        private fun VipViewModel.setVipData(vipStr: String) {
            val list: List<VipProduct>? =
                JUtils.getList(vipStr, object : TypeToken<List<VipProduct>>() {}.type)
            val data = list?.toMutableList()

            // If parsing gives null or an empty list, the plans and selIndex stay as they were.
            if (data.isNullOrEmpty().not()) {
                data?.also { plans ->
                    val checkedProduct = plans.firstOrNull { it.isDefaultCheck == "1" }
                    checkedProduct?.let {
                        selIndex = plans.indexOf(it)
                    }
                    // With no product marked "1", the first product becomes the default; a
                    // selIndex already set by an earlier call is kept, and marked in this list.
                    if (selIndex == -1) {
                        selIndex = 0
                    }
                    plans.getOrNull(selIndex)?.isDefaultCheck = "1"
                    // isDefaultCheck 为 "2" 的产品不展示
                    _membershipPlans.value = plans.filter { it.isDefaultCheck != "2" }
                }
            }
        }

        /**
         * A method counts as available only when its entry exists with payStatus "0". A checked wx
         * entry wins over zfb. Example: wx has status "0" and isCheck "0", and zfb has status "0"
         * and isCheck "1", so payMethod becomes "zfb".
         */
        private fun VipViewModel.bindPayMode(itemPay: List<PayMethod>) {
            _canWX.value = itemPay.firstOrNull { it.payType == "wx" }?.payStatus == "0"
            _canZfb.value = itemPay.firstOrNull { it.payType == "zfb" }?.payStatus == "0"
            if (_canWX.value) {
                if (itemPay.firstOrNull { it.payType == "wx" }?.isCheck == "1") {
                    _payMethod.value = "wx"
                    return
                }
            }
            if (_canZfb.value) {
                if (itemPay.firstOrNull { it.payType == "zfb" }?.isCheck == "1") {
                    _payMethod.value = "zfb"
                    return
                }
            }
            _payMethod.value = ""
        }
    }
}
