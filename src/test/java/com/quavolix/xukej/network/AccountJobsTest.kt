/*
 * Runs each account operation against StandIn.server. It checks what the operation leaves in
 * Config, MMKV, both event buses and the server's request log. states records every (code,
 * message) the listener receives, and busEvents records every EventLogin on the greenrobot bus.
 * Config and LoginUtils are objects that outlive a test, so setUp registers this class and
 * tearDown unregisters it and logs out. Most steps start a request, then waitUntil runs the main
 * looper until its effect shows.
 */
package com.quavolix.xukej.network

import androidx.activity.ComponentActivity
import android.view.View
import com.quavolix.xukej.StandIn.logIn
import com.quavolix.xukej.StandIn.server
import com.quavolix.xukej.StandIn.waitUntil
import com.quavolix.xukej.data.Config
import com.quavolix.xukej.data.event.EventLogin
import com.quavolix.xukej.data.userData
import com.quavolix.xukej.data.vipInfo
import com.quavolix.xukej.network.LoginUtils.LoginState
import com.quavolix.xukej.network.net.LogPost
import com.quavolix.xukej.network.net.RetrofitUtils
import com.quavolix.xukej.network.net.api.Api
import com.quavolix.xukej.network.net.get
import com.quavolix.xukej.utils.MMKVUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import com.quavolix.xukej.base.eventbus.EventBus as FlowEventBus

/** The account jobs against the backend stand-in, through LoginUtils, Config and LogPost as the app calls them. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * The entries stay in arrival order, so index 0 is the start state and index 1 is the outcome.
     */
    private val states = mutableListOf<Pair<Int, String?>>()
    private val listener: (Int, String?) -> Unit = { code, msg -> states += code to msg }
    private val busEvents = mutableListOf<EventLogin>()

    @Subscribe
    fun onEvent(event: EventLogin) {
        busEvents += event
    }

    @Before
    fun setUp() {
        // Touching server makes the StandIn object initialise first. That starts the server and
        // sets the URL properties before any request reads them.
        server.url()
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        // logout runs only when a login happened, so tests that never log in are left untouched.
        if (Config.isLogin()) Config.logout()
    }

    @Test
    fun visitorLoginIsStoredAndNotRepeatedUnlessForced() {
        var raw: String? = null
        // The callback gets the raw visitor JSON as the server sent it.
        LoginUtils.visitorsLogin { raw = it }
        waitUntil { raw != null }
        val visitor = JSONObject(raw!!)
        assertEquals(raw, MMKVUtils.string("visitorsData"))
        // A visitor's token is stored as the interim token, not as Config.token().
        assertEquals(visitor.getString("appUserToken"), Config.interimToken())
        assertEquals(visitor.getString("userId"), Config.userId)

        // The request count before the second call; it must not grow unless the login is forced.
        val calls = server.requests("init/visitors").size
        // Visitor data is already stored, so this call sends no request.
        LoginUtils.visitorsLogin { raw = "again" }
        waitUntil { true }
        assertEquals(calls, server.requests("init/visitors").size)
        // Passing true makes it ask the server again; the wait ends only when this callback runs.
        LoginUtils.visitorsLogin(true) { raw = "forced" }
        waitUntil { raw == "forced" }
    }

    @Test
    fun smsLoginLogsInAndTellsBothBusesAndTheLogs() {
        var flowEvent: EventLogin? = null
        // Collection starts once the main looper runs during logIn's waits. first() stops it after
        // one EventLogin.
        CoroutineScope(Dispatchers.Main).launch { flowEvent = FlowEventBus.observeEvents<EventLogin>().first() }
        logIn("13800000001", listener)

        // A successful SMS login reports exactly these three states, in this order.
        assertEquals(listOf(LoginState.LOGIN_START, LoginState.LOGIN_SUCCESS, LoginState.LOGIN_END), states.map { it.first })
        assertEquals("13800000001", Config.userInfo!!.phone)
        // After login, the stored session token is the user's appUserToken.
        assertEquals(Config.userInfo!!.appUserToken, Config.token())
        // The flow event and the visit log tagged "登录" can arrive after LOGIN_END, so both are
        // awaited before the bus is checked.
        waitUntil { flowEvent != null && server.requests("userInfo/initVisitLog").any { it["eventType"] == "登录" } }
        assertEquals(listOf(EventLogin(true)), busEvents)
        assertTrue(server.requests("app/userBehavior/initLog").isNotEmpty())
    }

    @Test
    fun wrongSmsCodeFailsWithTheServersMessage() {
        RetrofitUtils.api(Api::class.java).sendCode("13800000002").get { }
        waitUntil { server.lastSmsCode("13800000002") != null }
        // Sends "000000" unless that happens to be the real code, in which case it sends "111111",
        // so the code is wrong either way.
        LoginUtils.smsLogin("13800000002", "000000".takeIf { it != server.lastSmsCode("13800000002") } ?: "111111", listener)
        waitUntil { states.any { it.first == LoginState.LOGIN_END } }
        // Index 1 is the outcome after LOGIN_START, and its message is the server's own text.
        assertEquals(LoginState.LOGIN_FAIL to "验证码错误", states[1])
        assertFalse(Config.isLogin())
    }

    @Test
    fun userInfoIsCachedAndGivesTheVipState() {
        logIn("13800000003")
        // Gives the user level "1" with an expiry time that has already passed, so the fetched VIP
        // state must read as expired.
        server.setUserVip("13800000003", "1", "2000-01-01 00:00:00")
        var fetched = false
        // Fetches again, because the login's own fetch ran before the VIP change.
        LoginUtils.getUserInfo { fetched = true }
        waitUntil { fetched }

        assertEquals("1", LoginUtils.getCacheUserInfo()!!.membershipLevel)
        assertEquals("13800000003", userData.value!!.phone)
        val vip = vipInfo.value!!
        assertTrue(vip.isVip() && vip.isVipExpired())
        assertEquals(listOf(3, 3, 3), listOf(vip.insteadCount, vip.rancorCount, vip.danmuCount))
    }

    @Test
    fun oneClickLoginTakesTheCarrierTokenOrFailsWithoutOne() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // richInit runs before oneKeyLogin.
        LoginUtils.richInit()
        // Only a callback code of 1 goes on to oneKey, with the token and carrier it came with.
        LoginUtils.oneKeyLogin(activity, View(activity), { it }) { code, token, carrier ->
            if (code == 1) LoginUtils.oneKey(token, carrier, listener)
        }
        waitUntil { ShadowDialog.getLatestDialog() != null }
        val content = ShadowDialog.getLatestDialog().window!!.decorView
        // single() fails if the button text is missing or appears more than once.
        val button = ArrayList<View>().also { content.findViewsWithText(it, "本机号码一键登录", View.FIND_VIEWS_WITH_TEXT) }.single()
        button.performClick()
        waitUntil { Config.isLogin() }
        assertEquals(LoginState.LOGIN_SUCCESS, states[1].first)

        states.clear()
        // With an empty token, both states arrive before the call returns and no wait is needed.
        LoginUtils.oneKey("", "CMCC", listener)
        assertEquals(listOf(LoginState.LOGIN_START to null, LoginState.LOGIN_FAIL to "获取token失败~"), states)
    }

    @Test
    fun weChatLoginRunsOnTheSdksAnswer() {
        val api = Config.createWXApi(Robolectric.buildActivity(ComponentActivity::class.java).setup().get())
        // wxCodeHandle is given the SDK's answer directly, as the entry activity does.
        LoginUtils.doWxLogin(api, listener)
        LoginUtils.wxCodeHandle(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wx-code-1" })
        waitUntil { Config.isLogin() }
        assertEquals(LoginState.LOGIN_SUCCESS, states[1].first)

        states.clear()
        LoginUtils.doWxLogin(api, listener)
        // A user cancel gives LOGIN_CANCEL and an auth denial gives LOGIN_AUTH_FAIL, each without
        // waiting on the server.
        LoginUtils.wxCodeHandle(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        LoginUtils.doWxLogin(api, listener)
        LoginUtils.wxCodeHandle(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_AUTH_DENIED })
        assertEquals(listOf(LoginState.LOGIN_START, LoginState.LOGIN_CANCEL, LoginState.LOGIN_START, LoginState.LOGIN_AUTH_FAIL), states.map { it.first })
    }

    @Test
    fun loginTypesComeFromTheServersList() {
        server.setLoginTypes(true, false, true)
        var types: List<Any?>? = null
        // error is null on success. The three flags come in the order setLoginTypes takes them.
        LoginUtils.loginType { error, oneKey, wx, sms -> types = listOf(error, oneKey, wx, sms) }
        waitUntil { types != null }
        assertEquals(listOf(null, true, false, true), types)
        // The app keeps the first list it gets: later tests start from every way shown.
        server.setLoginTypes(true, true, true)
        // Clears the cached list, or later loginType calls keep returning the false WeChat flag
        // set above.
        LoginUtils::class.java.getDeclaredField("types").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun logoutCodeFromTheServerEndsTheSession() {
        logIn("13800000004")
        // Waits until the cached user is present, so its removal below means something.
        waitUntil { LoginUtils.getCacheUserInfo()?.phone == "13800000004" }
        // Clears the login's own event so only the logout's event is counted.
        busEvents.clear()
        // The server now treats this token as expired and answers the next call with its logout
        // code.
        server.expireToken(Config.token())
        LoginUtils.getUserInfo { }
        waitUntil { !Config.isLogin() }

        assertNull(Config.userInfo)
        // The session is cleared both in memory and in MMKV's "user_data".
        assertNull(MMKVUtils.string("user_data"))
        assertEquals(listOf(EventLogin(false)), busEvents)
    }

    @Test
    fun logsReachTheServerAndTheDeviceOnlyAfterConsent() {
        // These run logged out, since tearDown of an earlier test or no login at all leaves no
        // session.
        LogPost.loginLog()
        LogPost.eventLog("打开主页")
        // With consent off, the device post is held back but the two log posts still go out.
        RetrofitUtils.allowPrivacy = false
        LogPost.postDevice()
        waitUntil { server.requests("userInfo/initVisitLog").any { it["eventType"] == "打开主页" } && server.requests("app/userBehavior/initLog").isNotEmpty() }
        // The visit log tags a logged-out event with "未登录" in ext.
        assertEquals("未登录", server.requests("userInfo/initVisitLog").last { it["eventType"] == "打开主页" }["ext"])
        assertEquals("1", server.requests("app/userBehavior/initLog").last()["loginStatus"])
        assertTrue(server.requests("init/device").isEmpty())

        RetrofitUtils.allowPrivacy = true
        LogPost.postDevice()
        waitUntil { server.requests("init/device").isNotEmpty() }
        // deviceInfo arrives as a nested map, and its key is spelled plateformId.
        assertEquals("official", (server.requests("init/device").last()["deviceInfo"] as Map<*, *>)["plateformId"])
        // RetrofitUtils is shared across tests in the sandbox, so the flag is set back to false.
        RetrofitUtils.allowPrivacy = false
    }
}
