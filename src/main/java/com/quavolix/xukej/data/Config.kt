/*
 * Holds app-wide session and network settings in a singleton that registers itself as the
 * NetConfig instance. Login state lives both in memory, as the token and user fields, and in MMKV
 * entries written whenever userInfo, the token or the interim token is set. initData restores
 * these at startup; before it runs, token() returns an empty string. logout clears storage and
 * memory, then broadcasts a logged-out event on both event buses.
 */
package com.quavolix.xukej.data

import android.content.Context
import com.blankj.utilcode.util.MetaDataUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.quavolix.xukej.data.bean.UserInfo
import com.quavolix.xukej.data.event.EventLogin
import com.quavolix.xukej.network.net.JUtils
import com.quavolix.xukej.network.net.Logs
import com.quavolix.xukej.network.net.NetConfig
import com.quavolix.xukej.utils.MMKVUtils
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import com.quavolix.xukej.base.eventbus.EventBus as FlowEventBus

/**
 * @describe:    引用Config类主要统计应用一些全局数据
 */
object Config : NetConfig() {

    /**
     * The base class instance points at this object as soon as Config is first accessed.
     */
    init {
        NetConfig.instance = this
    }

    var oaid = ""

    var userInfo: UserInfo? = null
        set(value) {
            // Clearing the user falls back to the userId field inside the cached visitorsData JSON
            // and blanks the token.
            if (value == null) {
                MMKVUtils.remove("userInfo")
                userId = MMKVUtils.string("visitorsData").let { it ?: "" }
                    .let {
                        // An empty string is never handed to the parser, and a null parse result
                        // also yields an empty string.
                        if (it.isEmpty()) "" else JUtils.parse(it, String::class.java, "userId") ?: ""
                    }
                setToken("")
            } else {
                MMKVUtils.put("userInfo", value)
                Logs.i("Init", "put:" + value.userId)
                setToken(value.appUserToken)
                userId = value.userId
            }
            // The backing field is assigned last, after storage, token and userId have been
            // updated.
            field = value
        }

    fun createWXApi(context: Context): IWXAPI {
        val api = WXAPIFactory.createWXAPI(context, weChatId(), true)
        api.registerApp(weChatId())
        // A missing WeChat app only shows a toast; the registered API is still returned.
        if (!api.isWXAppInstalled) {
            ToastUtils.showShort("未检测到微信应用，请安装微信后再试~")
        }
        return api
    }

    override fun oneKeyAppId() = "YOUR_ONE_KEY_APP_ID"

    override fun weChatId() = "YOUR_WECHAT_APP_ID"

    /**
     * Logged in means a non-empty token, whether or not userInfo is set.
     */
    override fun isLogin() = !StringUtils.isEmpty(_token)

    override fun token() = _token

    override fun interimToken() = _interimToken

    override fun userId() = userId

    private var _token = ""

    fun setToken(token: String) {
        _token = token
        MMKVUtils.put("token",token)
    }

    private var _interimToken = ""

    fun setInterimToken(token: String) {
        _interimToken = token
        MMKVUtils.put("_interimToken",token)
    }

    /**
     * Returns VIP info as JSON when logged in, an empty string when logged in without VIP info,
     * and a fixed not-logged-in label otherwise.
     */
    fun ext():String{
        return if (isLogin()) {
            vipInfo.value?.let { JUtils.GSON().toJson(it) } ?: ""
        } else {
            "未登录"
        }
    }

    /**
     * This URL and the AES key and IV below can each be overridden by a JVM system property;
     * otherwise the built-in default is used.
     */
    override fun url(): String {
        return System.getProperty("xukej.server.url", "http://203.0.113.10:8090/com/example/app/")
    }

    override fun aesKey(): String {
        return System.getProperty("xukej.aes.key", "YOUR_AES_KEY")
    }

    override fun aesIv(): String {
        return System.getProperty("xukej.aes.iv", "YOUR_AES_IV")
    }

    override fun headerPrefix(): String {
        return "api_single_app" + "YOUR_HEADER_KEY"
    }

    override fun appId(): Int {
        return 10041
    }

    override fun platformId(): String {
        return MetaDataUtils.getMetaDataInApp("CHANNEL")
    }

    override fun channelId(): String {
        // Known channels map to the app id, the channel name and a per-channel key, e.g. huawei
        // gives 10041_huawei_ followed by its key; any other channel value is returned unchanged.
        return when (platformId()) {
            "huawei" -> "${appId()}_huawei_YOUR_CHANNEL_KEY"
            "xiaomi" -> "${appId()}_xiaomi_YOUR_CHANNEL_KEY"
            "oppo" -> "${appId()}_oppo_YOUR_CHANNEL_KEY"
            "vivo" -> "${appId()}_vivo_YOUR_CHANNEL_KEY"
            "honor" -> "${appId()}_honor_YOUR_CHANNEL_KEY"
            "applyTreasure" -> "${appId()}_applyTreasure_YOUR_CHANNEL_KEY"
            else -> platformId()
        }
    }

    var userId: String = ""

    /**
     * Assigning userInfo runs its setter. A cached user's appUserToken therefore replaces the
     * token just read, and a missing user resets the token to empty.
     */
    override fun initData() {
        // 使用SP事先初始化 token
        _token = SPStaticUtils.getString("token")
        // 临时token
        _interimToken = MMKVUtils.string("_interimToken") ?: ""
        // 从缓存恢复用户信息
        userInfo = MMKVUtils.obj("userInfo", UserInfo::class.java)
        Logs.i("Init", "userInfo:" + userInfo?.userId)
    }

    /**
     * Setting userInfo to null writes an empty token through its setter, then clear() wipes every
     * MMKV entry. The event is posted synchronously on the greenrobot bus and sent on the flow bus
     * from a main-thread coroutine.
     */
    override fun logout() {
        MMKVUtils.remove("userInfo")
        MMKVUtils.remove("token")
        MMKVUtils.remove("user_data")
        userInfo = null
        MMKVUtils.clear()
        _token = ""
        EventBus.getDefault().post(EventLogin(false))
        CoroutineScope(Dispatchers.Main).launch{
            FlowEventBus.sendEvent(EventLogin(false))
        }
    }
}
