/*
 * Runs the login screen's logic: the agreement checkbox state, sending an SMS code with a
 * 60-second countdown, carrier one-key login, WeChat login and SMS login. Each login path reports
 * numeric result codes, and all of them go to handleLoginResult. That method drives the shared
 * loading popup and toasts, broadcasts EventLogin(true) on success, and runs a one-shot callback
 * registered through setOnLoginSuccess. The countdown subscription is kept in a field so onCleared
 * can dispose it.
 */
package com.quavolix.xukej.ui.page.login

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.quavolix.xukej.R
import com.quavolix.xukej.base.event.LoginEvent
import com.quavolix.xukej.base.event.UIEvent
import com.quavolix.xukej.base.state.UIState
import com.quavolix.xukej.base.viewmodel.BaseViewModel
import com.quavolix.xukej.base.eventbus.EventBus
import com.quavolix.xukej.data.event.EventLogin
import com.quavolix.xukej.network.LoginUtils
import com.quavolix.xukej.network.net.get
import com.quavolix.xukej.network.net.RetrofitUtils
import com.quavolix.xukej.network.net.api.Api
import com.quavolix.xukej.utils.toast
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView
import com.rich.oauth.callback.AuthLoginClickListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

@HiltViewModel
class LoginViewModel @Inject constructor() : BaseViewModel<UIState<*>, UIEvent>(UIState.Idle) {
    private var onLoginSuccess: (() -> Unit)? = null
    private var disposable: Disposable? = null
    /**
     * Lazy, so the popup is built against whichever activity is on top at its first use, and later
     * shows reuse that same popup.
     */
    private val load: LoadingPopupView by lazy { XPopup.Builder(ActivityUtils.getTopActivity()).asLoading() }
    private val _isAgreementSelected = MutableStateFlow(false)
    var isAgreementSelected: StateFlow<Boolean> = _isAgreementSelected.asStateFlow()
    /**
     * Any other UIEvent falls through the when and is ignored.
     */
    override fun handleEvent(event: UIEvent) {
        when (event) {
            is LoginEvent.AgreementSelected -> {
                _isAgreementSelected.value = event.selected
            }
            is LoginEvent.OneClickLogin -> {
                oneClickLogin()
            }
            is LoginEvent.WxLogin -> {
                wxLogin()
            }
        }
    }


    /**
     * 验证码发送
     */
    fun sendCode(phone: String, codeListener: (code: Int, msg: String?) -> Unit) {
        // An empty phone shows a toast and sends no request, so codeListener is not called at all.
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号~")
            return
        }
        // On error the listener gets code -1 with a null message. On success it gets code 0 with
        // "60s" right away, then the countdown starts.
        RetrofitUtils.api(Api::class.java).sendCode(phone)
            .get(onError = {
                ToastUtils.showShort(it.msg)
                codeListener(-1, null)
            }, onSuccess = {
                codeListener(0, "60s")
                interval(codeListener)
            })
    }

    /**
     * 倒计时
     */
    private fun interval(codeListener: (code: Int, msg: String?) -> Unit) {
        // interval emits immediately and then every second, and take(60) limits it to the values 0
        // to 59. The labels therefore run from "60s" (0) down to "1s" (59), so "60s" is delivered
        // twice, once from sendCode and once here.
        val observable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(60)
            .observeOn(AndroidSchedulers.mainThread())
        disposable = observable.subscribe {
            codeListener(0, "${60 - it}s")
            // On the last tick (59) the listener gets "1s" and then code 1, which signals that the
            // countdown has ended.
            if (it == 59L || it == 60L) {
                codeListener(1, null)
            }
        }
    }

    /**
     * 一键登录
     */
    private fun oneClickLogin() {
        showOnKey(ActivityUtils.getTopActivity())
    }

    /**
     * 一键登录
     */
    private fun showOnKey(activity: Activity) {
        // The second lambda configures the carrier's auth page. In the result lambda, codes -1 and
        // -3 show a failure toast, and code 1 exchanges the phone and json through
        // LoginUtils.oneKey, whose result goes to handleLoginResult. Other codes are ignored.
        LoginUtils.oneKeyLogin(activity, createLoginView(activity), {
            it.setAuthLoginClickListener(object : AuthLoginClickListener {
                override fun onLoginClickStart(p0: Context?, p1: JSONObject?) {

                }

                override fun onLoginClickComplete(p0: Context?, p1: JSONObject?) {

                }
            })
                .setLoginBtnBg(R.drawable.theme_button)
                .setLoginBtnTextColor(Color.WHITE)
                .setNumberSize(25, true)
                .setNumberOffsetY(400)
                .setLogBtnMarginLeft(70)
                .setLogBtnOffsetY(480)
                .setLoginBtnHight(40)
                .setAuthPageWindowMode(true)
                .setAuthPageWindowWith(375)
                .setAuthPageWindowHight(760)
                .setAuthPageWindowOffsetX(0)
                .setAuthPageWindowOffsetY(0)
                .setAuthPageWindowBottom(1)
                .setAuthPageWindowThemeId(R.style.loginDialog)
                .setAutoClosAuthPage(true)
                .setBackButton(true)
            // The builder lambda has to return the configured object for oneKeyLogin to use.
            it
        }, { code, phone, json ->
            when (code) {
                -1, -3 -> {
                    "获取手机号失败~".toast()
                }
                1 -> {
                    LoginUtils.oneKey(phone, json) { code, msg ->
                        handleLoginResult(code, msg)
                    }
                }
            }
        })
    }

    /**
     * 一键登录界面
     */
    private fun createLoginView(context: Context): View {
        // Inflated with no parent, so the one-key page supplies the container. Its back button
        // closes that page through LoginUtils.closeOneKey.
        val view = LayoutInflater.from(context).inflate(R.layout.page_onkey, null, false)
        view.findViewById<View>(R.id.back)
            .setOnClickListener {
                LoginUtils.closeOneKey()
            }
        return view
    }

    /**
     * 微信登录
     */
    private fun wxLogin() {
        // The WeChat and SMS paths both mark the agreement as selected before starting, so
        // observers of isAgreementSelected see true.
        _isAgreementSelected.value = true
        LoginUtils.doWxLogin { code, msg ->
            handleLoginResult(code, msg)
        }
    }

    fun smsLogin(phone: String, code: String) {
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号~")
            return
        }
        if (StringUtils.isEmpty(code)) {
            ToastUtils.showShort("请输入验证码~")
            return
        }
        _isAgreementSelected.value = true
        LoginUtils.smsLogin(phone, code) { loginCode, msg ->
            handleLoginResult(loginCode, msg)
        }
    }

    /**
     * 登录回调
     */
    private fun handleLoginResult(code: Int, msg: String?) {
        // 0 shows the loader. 2, 3, 4 and 6 dismiss it, and all except 6 also show a toast. 1 is
        // success. Any other code does nothing.
        when (code) {
            0 -> load.show()
            1 -> {
                "登录成功~".toast()
                // The event is sent inside a coroutine, so onLoginSuccess below may run before
                // EventLogin(true) is delivered.
                viewModelScope.launch {
                    EventBus.sendEvent(EventLogin(true))
                }
                onLoginSuccess?.invoke()
                // Cleared after running, so one registered callback serves at most one successful
                // login. A later login needs a new call to setOnLoginSuccess.
                onLoginSuccess = null
            }
            2 -> {
                load.dismiss()
                (msg ?: "登录失败~").toast()
            }
            3 -> {
                load.dismiss()
                "取消登录~".toast()
            }
            4 -> {
                load.dismiss()
                "微信授权失败~".toast()
            }
            6 -> {
                load.dismiss()
            }
        }
    }

    fun setOnLoginSuccess(function: () -> Unit) {
        // Replaces any callback registered earlier.
        this.onLoginSuccess = function
    }

    override fun onCleared() {
        // Stops the countdown so codeListener is no longer called after the ViewModel is cleared.
        disposable?.dispose()
    }
}
