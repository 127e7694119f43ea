/*
 * Coordinates app sign-in through three channels (carrier one-key, WeChat authorization and SMS
 * code) plus anonymous visitor sessions, and sends every server login reply through handleLogin.
 * Each channel reports progress to a (state, message) listener using LoginState codes, and its
 * requests go through get with an error handler and a second handler. The object holds shared
 * mutable state: a pending loginCallback that runs once after sign-in, a one-shot WeChat code
 * listener that doWxLogin sets and wxCodeHandle consumes, a cached login-type list, and the
 * one-key preload state. richInit initializes the one-key SDK and immediately starts a preload,
 * which oneKeyLogin later reuses.
 */
package com.quavolix.xukej.network

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IntDef
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.Utils
import com.quavolix.xukej.data.Config
import com.quavolix.xukej.data.VipInfo
import com.quavolix.xukej.data.bean.UserData
import com.quavolix.xukej.data.bean.UserInfo
import com.quavolix.xukej.data.event.EventLogin
import com.quavolix.xukej.data.userData
import com.quavolix.xukej.data.vipInfo
import com.quavolix.xukej.network.net.JUtils
import com.quavolix.xukej.network.net.LogPost
import com.quavolix.xukej.network.net.Logs
import com.quavolix.xukej.network.net.RetrofitUtils
import com.quavolix.xukej.network.net.api.Api
import com.quavolix.xukej.network.net.get
import com.quavolix.xukej.utils.MMKVUtils
import com.rich.oauth.callback.InitCallback
import com.rich.oauth.callback.PreLoginCallback
import com.rich.oauth.callback.TokenCallback
import com.rich.oauth.core.RichAuth
import com.rich.oauth.core.UIConfigBuild
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object LoginUtils {

    /**
     * These are the state codes passed as the first listener argument. In every request flow,
     * LOGIN_END is sent from the handler given to get after the error handler.
     */
    @IntDef(LoginState.LOGIN_START, LoginState.LOGIN_SUCCESS, LoginState.LOGIN_FAIL, LoginState.LOGIN_CANCEL, LoginState.LOGIN_AUTH_FAIL, LoginState.LOGIN_END)
    annotation class LoginState {
        companion object {
            const val LOGIN_START = 0    //开始
            const val LOGIN_SUCCESS = 1  //成功
            const val LOGIN_FAIL = 2     //失败
            const val LOGIN_CANCEL = 3   //用户取消登录
            const val LOGIN_AUTH_FAIL = 4 //微信应用没有审核没有微信登录权限
            const val LOGIN_END = 6 //结束
        }
    }

    /*-----------------------------------公用-------------------------------*/

    var weiChatCodeListener: ((Int, String?) -> Unit)? = null

    /**
     * Action waiting for a sign-in; handleLogin runs it once on success and then clears it.
     */
    var loginCallback: (() -> Unit)? = null

    /**
     * If the user is already logged in, the callback runs now and is cleared. Otherwise it stays
     * stored until handleLogin succeeds.
     */
    fun showLogin(loginCallback: () -> Unit) {
        this.loginCallback = loginCallback
        if (Config.isLogin()) {//已登录
            loginCallback()
            this.loginCallback = null
        }
    }

    //-----------------------------------一键登录-------------------------------

    @SuppressLint("CheckResult")
    fun visitorsLogin(isLoad: Boolean = false, callback: ((String) -> Unit)? = null) {//游客登录
        // A visitor session is requested only when forced or when no visitor data is cached;
        // otherwise the callback is never invoked.
        if (isLoad || StringUtils.isEmpty(MMKVUtils.string("visitorsData"))) {
            get(RetrofitUtils.api(Api::class.java).visitorsLogin()) {
                // A logged-in user's id is kept, and the visitor id is stored only when nobody is
                // logged in.
                if (!Config.isLogin()) {
                    Config.userId = JUtils.parse<String>(it, "userId") ?: ""
                }
                MMKVUtils.put("visitorsData", it)
                Config.setInterimToken(JUtils.getJStr(JSONObject(it), "appUserToken"))
                callback?.invoke(it)
            }
        }
    }

    /**
     * START is always reported first. A missing token or carrier then fails immediately without
     * sending any request.
     */
    fun oneKey(token: String?, carrier: String?, loginListener: (Int, String?) -> Unit) {
        loginListener(LoginState.LOGIN_START, null)
        if (token.isNullOrEmpty() || carrier.isNullOrEmpty()) {
            loginListener(LoginState.LOGIN_FAIL, "获取token失败~")
            return
        }
        get(RetrofitUtils.api(Api::class.java).oneKeyLogin(token, carrier), {
            loginListener(LoginState.LOGIN_FAIL, it.msg)
        }, {
            loginListener(LoginState.LOGIN_END, null)
        }) {
            handleLogin(it, loginListener)
        }
    }

    @SuppressLint("CheckResult")
    fun getUserInfo(error: ((String) -> Unit)? = null, userListener: (UserData) -> Unit) {
        if (!Config.isLogin()) {
            visitorsLogin()
        }
        get<UserData>(RetrofitUtils.api(Api::class.java).getUserInfo(), {
            error?.invoke(it.msg)
        }) {
            MMKVUtils.put("user_data", JUtils.GSON().toJson(it))
            userData.value = it
            // freeCount is parsed as a JSON object holding three integers. If parsing stops
            // partway, the earlier counts stay assigned: for {"insteadCount":2,"rancorCount":1},
            // insteadCount is 2 and rancorCount is 1, getInt then throws on danmuCount, and the
            // error is only logged.
            vipInfo.value = VipInfo(it.membershipLevel, it.status, it.auditflag).apply info@{
                try {
                    JSONObject(it.freeCount).apply {
                        this@info.insteadCount = getInt("insteadCount")
                        this@info.rancorCount = getInt("rancorCount")
                        this@info.danmuCount = getInt("danmuCount")
                    }
                } catch (e: Exception) {
                    LogUtils.e(e.message ?: "freeCount 出错")
                }
            }
            userListener(it)
        }
    }

    @SuppressLint("CheckResult")
    fun getCacheUserInfo(): UserData? {
        val txt = MMKVUtils.string("user_data")
        // Returns null when nothing has been cached under user_data.
        return if (StringUtils.isEmpty(txt)) null else JUtils.parse<UserData>(txt!!)
    }

    /**
     * The reply counts as success only if it parses and errmsg is empty. The steps then run in
     * order: store userInfo, refresh user data, notify the listener, log, run the pending
     * callback, then post to both event buses. On failure the listener gets errmsg, or a fallback
     * text when parsing failed.
     */
    fun handleLogin(txt: String, loginListener: ((Int, String?) -> Unit)? = null) {
        val data = JUtils.parse<UserInfo>(txt)
        if (data != null && StringUtils.isEmpty(data.errmsg)) {
            Config.userInfo = data
            // The empty listener means the result only lands in userData and vipInfo.
            getUserInfo { }
            loginListener?.invoke(LoginState.LOGIN_SUCCESS, null)
            LogPost.loginLog()
            LogPost.eventLog("登录")
            loginCallback?.invoke()
            loginCallback = null
            EventBus.getDefault().post(EventLogin(true))
            // The same event also goes to the coroutine-based bus, posted on the main dispatcher.
            CoroutineScope(Dispatchers.Main).launch {//kotlin实现的eventBus
                com.quavolix.xukej.base.eventbus.EventBus.sendEvent(EventLogin(true))
            }
        } else {
            loginListener?.invoke(LoginState.LOGIN_FAIL, data?.errmsg ?: "登录失败~")
        }
    }

    //-----------------------------------微信登录-------------------------------
    fun wxCodeHandle(resp: BaseResp?) {//微信wx code处理
        // A null response is ignored, and any registered listener stays in place.
        if (resp == null) {
            return
        }
        // Only auth responses forward their code, but any non-null response clears the listener,
        // so each doWxLogin gets at most one answer.
        if (resp is SendAuth.Resp) {
            weiChatCodeListener?.invoke(resp.errCode, resp.code)
        }
        weiChatCodeListener = null
    }

    /**
     * Builds an auth request with the userinfo scope and returns the result of sendReq.
     */
    fun wxLogin(api: IWXAPI) = SendAuth.Req().run {
        scope = "snsapi_userinfo"
        state = "wechat_sdk_demo_test"
        api.sendReq(this)
    }

    /**
     * The listener is registered before the request is sent, so wxCodeHandle can find it. Only
     * ERR_OK with a non-empty code reaches the server. A user cancel maps to LOGIN_CANCEL, and
     * everything else, including ERR_OK with an empty code, maps to LOGIN_AUTH_FAIL.
     */
    fun doWxLogin(api: IWXAPI, loginListener: (Int, String?) -> Unit) {
        weiChatCodeListener = { code, str ->
            if (code == BaseResp.ErrCode.ERR_OK && !StringUtils.isEmpty(str)) {
                get(RetrofitUtils.api(Api::class.java).wechatLogin(str!!), {
                    loginListener(LoginState.LOGIN_FAIL, it.msg)
                }, {
                    loginListener(LoginState.LOGIN_END, null)
                }) {
                    handleLogin(it, loginListener)
                }
            } else {
                loginListener(if (code == BaseResp.ErrCode.ERR_USER_CANCEL) LoginState.LOGIN_CANCEL else LoginState.LOGIN_AUTH_FAIL, null)
            }
        }
        wxLogin(api)
        // START is reported after the request has been dispatched, unlike the other channels.
        loginListener(LoginState.LOGIN_START, null)
    }

    fun doWxLogin(loginListener: (Int, String?) -> Unit) {
        // The WeChat API is created from whichever activity is currently on top.
        doWxLogin(ActivityUtils.getTopActivity().run {
            Config.createWXApi(this)
        }, loginListener)
    }

    //-----------------------------------验证码登录-------------------------------
    @SuppressLint("CheckResult")
    fun smsLogin(phone: String, code: String, loginListener: (Int, String?) -> Unit) {
        // This follows the same flow as oneKey but does no local check on phone or code.
        loginListener(LoginState.LOGIN_START, null)
        get(RetrofitUtils.api(Api::class.java).loginBySms(phone, code), {
            loginListener(LoginState.LOGIN_FAIL, it.msg)
        }, {
            loginListener(LoginState.LOGIN_END, null)
        }) {
            handleLogin(it, loginListener)
        }
    }

    //-----------------------------------登录类型-------------------------------
    private var types: List<LoginType>? = null

    /**
     * After the first successful fetch, the cached list is used and no request is made. A flag is
     * true only when a matching entry has loginStatus 1, so a missing type reads as false. For
     * [{wx,1},{phone,0}] the listener gets (null, false, true, false). An error reports its
     * message with all flags false and leaves the cache null, so the next call fetches again.
     */
    @SuppressLint("CheckResult")
    fun loginType(typeListener: (String?, Boolean, Boolean, Boolean) -> Unit) {
        types?.run {
            val isOneKey = firstOrNull { d -> d.loginType == "oneclick" }?.loginStatus == 1
            val isWei = firstOrNull { d -> d.loginType == "wx" }?.loginStatus == 1
            val isSms = firstOrNull { d -> d.loginType == "phone" }?.loginStatus == 1
            typeListener(null, isOneKey, isWei, isSms)
        } ?: get<List<LoginType>>(RetrofitUtils.api(Api::class.java).loginType(), {
            typeListener(it.msg, false, false, false)
        }) {
            types = it
            val isOneKey = it.firstOrNull { d -> d.loginType == "oneclick" }?.loginStatus == 1
            val isWei = it.firstOrNull { d -> d.loginType == "wx" }?.loginStatus == 1
            val isSms = it.firstOrNull { d -> d.loginType == "phone" }?.loginStatus == 1
            typeListener(null, isOneKey, isWei, isSms)
        }
    }

    data class LoginType(
        val appId: Int,
        val id: Int,
        val isCheck: Int,
        val loginName: String,
        val loginStatus: Int,
        val loginType: String,
        val sortNum: Int
    )
    //-----------------------------------一键登录ui-------------------------------

    /**
     * 0，初始化
     * 1，预加载成功
     * 2，预加载请求中
     * */
    private var preState = 0
    /**
     * Holds only the latest listener passed to preLogin; each call replaces it, so while a preload
     * is running, only the last caller hears the result.
     */
    private var successListener: ((Boolean) -> Unit)? = null

    /**
     * After a successful init, a preload starts on the top activity with a no-op listener.
     */
    fun richInit() {//初始化sdk
        RichAuth.getInstance().init(Utils.getApp(), Config.oneKeyAppId(), object : InitCallback {
            override fun onInitSuccess() {
                Logs.i("init", "succ")
                preLogin(ActivityUtils.getTopActivity()){}
            }

            override fun onInitFailure(message: String?) {
                Logs.w("init", "err:$message")
            }

        })
    }

    /**
     * A null activity returns without calling the listener. In state 2 the listener is only stored
     * and waits for the running preload. In state 1 it gets true at once.
     */
    fun preLogin(activity: Activity?, listener: (Boolean) -> Unit) {
        Logs.w("LoginUtils", "preState:$preState")
        if (activity==null){
            return
        }
        successListener = listener
        if (preState == 2) {
            return
        }
        if (preState == 1) {
            listener(true)
            return
        }
        preState = 2
        RichAuth.getInstance().preLogin(activity, object : PreLoginCallback {
            override fun onPreLoginSuccess() {
                preState = 1
                Logs.w("LoginUtils", "onPreLoginSuccess")
                successListener?.invoke(true)
            }

            override fun onPreLoginFailure(errorMsg: String?) {
                // A failure containing 500012 leaves the state at 2. Later preLogin calls then
                // just store their listener and return until a callback arrives.
                if (errorMsg?.contains("500012") == true){//500012 时不回调，状态不变
                    return
                }
                Logs.w("LoginUtils", "一键登录预加载err:$errorMsg")
                successListener?.invoke(false)
                // The state goes back to 0 so the next preLogin retries.
                preState = 0
            }
        })
    }


    /**
     * actionListener codes: 1 means a token arrived (the page then closes), -1 means the token
     * request failed, -2 means the user tapped outside the custom view (the page closes), and -3
     * means the preload failed. buildListener customizes the builder and must return it.
     */
    fun oneKeyLogin(activity: Activity, view: View?, buildListener: (UIConfigBuild.Builder) -> UIConfigBuild.Builder, actionListener: (Int, String?, String?) -> Unit) {
        preLogin(activity) { isSucc ->
            if (isSucc) {//预加载成功
                val builder = UIConfigBuild.Builder()
                // When a view is given, it is wrapped in a full-screen ConstraintLayout that
                // becomes the auth page content.
                view?.run {
                    //设置布局文件到一键登录界面
                    val parent = ConstraintLayout(activity)
                    parent.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

                    // The content is 500dp tall and pinned to the bottom of a full-screen parent.
                    val layoutParams: ConstraintLayout.LayoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(500f))
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    this.layoutParams = layoutParams
                    // This empty handler consumes taps on the content, so they don't reach the
                    // parent, which would close the page.
                    setOnClickListener {
                        //消耗事件
                    }
                    parent.addView(this)
                    builder.setAuthContentView(parent)

                    parent.setOnClickListener {
                        closeOneKey()
                        actionListener(-2, null, null)
                    }
                }

                // Login starts only after a successful preload, using the customized UI config.
                RichAuth.getInstance().login(activity, buildListener(builder).build(), object : TokenCallback {
                    override fun onTokenSuccessResult(token: String?, info: String?) {
                        Logs.i("LoginUtils", "succe")
                        actionListener(1, token, info)
                        closeOneKey()
                    }

                    override fun onTokenFailureResult(message: String?) {
                        Logs.i("LoginUtils", "Failure:$message")
                        actionListener(-1, null, null)
                    }
                })
            } else {
                actionListener(-3, null, null)
            }
        }
    }

    fun closeOneKey() {
        RichAuth.getInstance().closeOauthPage()
    }
}
