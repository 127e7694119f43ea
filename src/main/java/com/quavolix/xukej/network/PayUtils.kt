/*
 * Binds a two-child payment chooser to a list of payment methods, runs a WeChat or Alipay payment,
 * then confirms the order with the server. bindPayMethod shows a cached list first and may refresh
 * it from the network, and bindPayMode wires the children so that selecting one clears the other
 * and reports the chosen method. createOrder asks the server for order data, passes it to wxPay or
 * zfbPay, and sends each result to postPaySuccess or to a failure message. WeChat results arrive
 * later through wxPayHandle, which calls the listener that createOrder stored, so only one WeChat
 * order is followed at a time.
 */
package com.quavolix.xukej.network

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.alipay.sdk.app.PayTask
import com.quavolix.xukej.data.Config
import com.quavolix.xukej.data.bean.PayMethod
import com.quavolix.xukej.network.net.JUtils
import com.quavolix.xukej.network.net.RetrofitUtils
import com.quavolix.xukej.network.net.api.Api
import com.quavolix.xukej.network.net.get
import com.google.gson.reflect.TypeToken
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.lang.reflect.Type

object PayUtils {

    /**
     * createOrder sets this for each WeChat order and wxPayHandle invokes it, so a newer order
     * replaces the callback of an older one.
     */
    var weiChatPayListener: ((errCode: Int) -> Unit)? = null

    /**
     * Child 0 stands for wx and child 1 for zfb when selecting and clicking, and a payStatus of
     * "1" marks a method as not usable.
     */
    private fun bindPayMode(payView: ViewGroup, payMethodListener: (PayMethod) -> Unit, payMethods: List<PayMethod>) {
        val wx = payMethods.firstOrNull { it.payType == "wx" }
        val zfb = payMethods.firstOrNull { it.payType == "zfb" }
        // A rebind starts from both options shown and enabled, so a method available again comes back.
        for (i in 0..1) payView.getChildAt(i).apply { isEnabled = true; visibility = View.VISIBLE }
        if (wx == null || wx.payStatus == "1") {
            payView.getChildAt(1).isEnabled = false
            payView.getChildAt(0).visibility = View.GONE
        }
        if (zfb == null || zfb.payStatus == "1") {
            payView.getChildAt(0).isEnabled = false
            payView.getChildAt(1).visibility = View.GONE
        }
        // The first usable method with isCheck "1" becomes the initial choice and is reported at
        // once; for example, with wx at status 0 and check 0 and zfb at status 0 and check 1, zfb
        // is preselected on child 1.
        payMethods.firstOrNull { it.payStatus != "1" && it.isCheck == "1" }?.let {
            setState(it)
            payMethodListener.invoke(it)
            if (it.payType == "wx")
                payView.getChildAt(0).isSelected = true
            if (it.payType == "zfb")
                payView.getChildAt(1).isSelected = true
        }
        payView.getChildAt(1).setOnClickListener { v ->
            if (v.isSelected)
                return@setOnClickListener
            payMethods.firstOrNull { it.payType == "zfb" }?.let {
                v.isSelected = true
                payView.getChildAt(0).isSelected = false
                setState(it)
                payMethodListener.invoke(it)
            }
        }
        payView.getChildAt(0).setOnClickListener {
            if (it.isSelected)
                return@setOnClickListener
            payMethods.firstOrNull { it.payType == "wx" }?.let { payMethod ->
                it.isSelected = true
                payView.getChildAt(1).isSelected = false
                setState(payMethod)
                payMethodListener.invoke(payMethod)
            }
        }
    }

    /**
     * Cached methods are shown at once when present, and the request runs when there is no cache
     * or when isLoad is true. With a cache and isLoad true, bindPayMode runs twice and the
     * listener may fire twice.
     */
    fun bindPayMethod(root: ViewGroup, isLoad: Boolean = true, payMethodListener: (PayMethod) -> Unit) {
        var flag = false
        val lastMap = "pay_method"
        val type: Type = object : TypeToken<List<PayMethod?>?>() {}.type
        val cache = StringCache.get<List<PayMethod>>(lastMap, type)
        if (cache != null) {
            flag = true
            bindPayMode(root, payMethodListener, cache as List<PayMethod>)
        }
        if (!flag || isLoad) {
            get<List<PayMethod>>(
                RetrofitUtils.api(Api::class.java).productPayMethod(),
                type = object : TypeToken<List<PayMethod>>() {}.type,
                responseCallback = {
                    StringCache.put(lastMap, it)
                    bindPayMode(root, payMethodListener, it)
                })
        }
    }


    private fun setState(payMethod: PayMethod) {
    }


    fun wxPayHandle(resp: BaseResp?) {
        resp?.run {
            // 5: WeChat pay response
            if (type == 5)
                weiChatPayListener?.invoke(errCode)
        }
    }

    /**
     * Copies the server's order fields into a PayReq by key and sends it; the result does not come
     * back from this call but later through wxPayHandle.
     */
    fun wxPay(api: IWXAPI, json: JSONObject) {
        val req = PayReq()
        req.appId = JUtils.getJStr(json,"appId")
        req.partnerId = JUtils.getJStr(json,"partnerId")
        req.prepayId = JUtils.getJStr(json,"prepayId")
        req.packageValue = JUtils.getJStr(json,"packageValue")
        req.nonceStr = JUtils.getJStr(json,"nonceStr")
        req.timeStamp = JUtils.getJStr(json,"timestamp")
        req.sign = JUtils.getJStr(json,"sign")
        api.sendReq(req)
    }

    fun zfbPay(alipay: PayTask, json: JSONObject, payListener: (String?, String?) -> Unit) {
        // payV2 blocks until the payment flow ends, so it runs on the io scheduler and the
        // listener is called on the main thread.
        val observable = Observable.create<Map<String, String>> { emitter ->
            val result = alipay.payV2(JUtils.getJStr(json,"zfbOrderString"), true)
            emitter.onNext(result)
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        observable.subscribe({ result ->
            payListener.invoke(result["resultStatus"], result["result"])
        }) {
            // Any error inside the flow reaches the listener as (null, null), which createOrder
            // treats as a failure.
            payListener.invoke(null, null)
        }
    }

    /**
     * Stops postPaySuccess from reporting more than once per createOrder, and createOrder resets
     * it.
     */
    private var paySuccess = false

    /**
     * The Activity serves as the request's LifecycleOwner when it is one, and it also builds the
     * WeChat API and the Alipay task.
     */
    fun createOrder(context: Activity, productId: String, method: String, payListener: (Boolean, String?) -> Unit) {
        paySuccess = false
        get<String>(
            RetrofitUtils.api(Api::class.java).createOrder(productId, method),
            context as? LifecycleOwner,
            requestFailCallback = { errorResponse ->
                payListener.invoke(false, errorResponse.msg)
            },
            responseCallback = { orderInfo ->
                if (method == "wx") {
                    // WeChat errCode: 0 success, -2 cancelled by user
                    weiChatPayListener = {
                        when (it) {
                            -2 -> {
                                payListener.invoke(false, "支付取消")
                            }
                            0 -> {
                                // The orderId is read from the same order data, and a missing id
                                // makes postPaySuccess report failure without calling the server.
                                postPaySuccess(JUtils.parse(orderInfo, String::class.java, "orderId") as String?, payListener)
                            }
                            else -> payListener.invoke(false, "支付失败！")
                        }
                    }
                    // The listener is set before the request is sent, so it is already in place
                    // when the response arrives.
                    wxPay(Config.createWXApi(context), JSONObject(orderInfo))

                } else {
                    // Any method other than "wx" takes the Alipay path.
                    val zfbPay = PayTask(context)
                    // Alipay resultStatus: "9000" success, "6001" cancelled by user
                    zfbPay(zfbPay, JSONObject(orderInfo)) { resultStatus: String?, result: String? ->
                        when (resultStatus) {
                            "9000" -> postPaySuccess(JUtils.parse(orderInfo, String::class.java, "orderId") as String?, payListener)
                            "6001" -> payListener.invoke(false, "支付取消")
                            else -> payListener.invoke(false, "支付失败！")
                        }
                    }
                }
            })
    }

    private fun postPaySuccess(orderId: String?, payListener: (Boolean, String?) -> Unit) {
        if (paySuccess)
            return
        // Set before the check, so a second success callback is ignored even while the first check
        // is still running.
        paySuccess = true
        if (orderId == null) {
            payListener.invoke(false, "验证失败！")
            return
        }
        // Only a successful checkOrder response becomes (true, null), and a failed request gives
        // false with a message.
        get<String>(
            RetrofitUtils.api(Api::class.java).checkOrder(orderId),
            requestFailCallback = {
                payListener.invoke(false, "验证失败！")
            },
            responseCallback = {
                payListener.invoke(true, null)
            })
    }
}
