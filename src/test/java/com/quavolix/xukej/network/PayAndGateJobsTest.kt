/*
 * Drives PayUtils orders against the test server for the zfb and wx pay types, and checks the VIP
 * gates Utils.vip and Utils.canUse by the page each one opens over the EventBus. Each test logs a
 * user in and records every outcome payListener gets in results. It waits with waitUntil for the
 * asynchronous work. The WeChat path is finished by calling PayUtils.wxPayHandle by hand, after
 * the server's last order is marked paid or left unpaid. logOut ends any session after each test,
 * so the next test starts logged out.
 */
package com.quavolix.xukej.network

import androidx.activity.ComponentActivity
import com.quavolix.xukej.StandIn.logIn
import com.quavolix.xukej.StandIn.server
import com.quavolix.xukej.StandIn.waitUntil
import com.quavolix.xukej.base.eventbus.EventBus
import com.quavolix.xukej.base.eventbus.ShowPage
import com.quavolix.xukej.data.Config
import com.quavolix.xukej.data.VipInfo
import com.quavolix.xukej.data.vipInfo
import com.quavolix.xukej.utils.MMKVUtils
import com.quavolix.xukej.utils.Utils
import com.tencent.mm.opensdk.modelpay.PayResp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Payment through PayUtils with the backend and billing stand-ins, and the VIP gates of Utils. */
@RunWith(RobolectricTestRunner::class)
class PayAndGateJobsTest {
    /**
     * Built lazily, so a test that never touches it creates no activity; the gate test reads it
     * before its first gate runs.
     */
    private val activity by lazy { Robolectric.buildActivity(ComponentActivity::class.java).setup().get() }
    /**
     * One entry per callback, holding the paid flag and the message, in arrival order; the WeChat
     * test clears it between its two orders.
     */
    private val results = mutableListOf<Pair<Boolean, String?>>()
    private val payListener: (Boolean, String?) -> Unit = { paid, msg -> results += paid to msg }

    @After
    fun logOut() {
        if (Config.isLogin()) Config.logout()
    }

    @Test
    fun alipayStandInAnswersUnpaid() {
        logIn("13900000001")
        PayUtils.createOrder(activity, "vip_month", "zfb", payListener)
        waitUntil { results.isNotEmpty() }
        assertEquals(listOf(false to "支付失败！"), results)
        // An unpaid zfb order ends without an order check, so no rest/checkOrder request reaches
        // the server.
        assertTrue(server.requests("rest/checkOrder").isEmpty())
    }

    /** Orders through WeChat, which is not installed here: the app's own path leaves the order waiting for WeChat's answer. */
    private fun payByWeChat() {
        // Cleared first, so the wait below ends only once this order has set a listener of its
        // own.
        PayUtils.weiChatPayListener = null
        PayUtils.createOrder(activity, "vip_month", "wx", payListener)
        waitUntil { PayUtils.weiChatPayListener != null }
    }

    @Test
    fun weChatPayIsVerifiedOnceWhenPaidAndRefusedWhenNot() {
        logIn("13900000002")
        payByWeChat()
        server.markOrderPaid(server.lastOrderId())
        // A success report (errCode 0) for an order the server already holds as paid, so
        // verification passes.
        PayUtils.wxPayHandle(PayResp().apply { errCode = 0 })
        waitUntil { results.isNotEmpty() }
        // A second success report for the same order must add no second result, so results still
        // holds one entry.
        PayUtils.wxPayHandle(PayResp().apply { errCode = 0 })
        waitUntil { true }
        assertEquals(listOf(true to null), results)

        results.clear()
        payByWeChat()
        // This order was never marked paid, so the same success report now ends in the
        // verification failure.
        PayUtils.wxPayHandle(PayResp().apply { errCode = 0 })
        waitUntil { results.isNotEmpty() }
        assertEquals(listOf(false to "验证失败！"), results)
    }

    /**
     * Returns the route of the first ShowPage event that gate causes, and checks that the route
     * was also stored under "start". The collector is launched before gate runs; first() stops it
     * after one event, so each call sees exactly one page.
     */
    private fun openedPage(gate: () -> Unit): String? {
        var page: String? = null
        CoroutineScope(Dispatchers.Main).launch { page = EventBus.observeEvents<ShowPage>().first().route }
        waitUntil { true }
        gate()
        waitUntil { page != null }
        assertEquals(page, MMKVUtils.string("start"))
        return page
    }

    @Test
    fun vipGatesLetThroughOnlyLoggedInUsersWithVipOrFreeTries() {
        activity
        // Logged out, the gate opens login and must not run its block.
        assertEquals("login", openedPage { Utils.vip({ true }) { error("not logged in") } })

        logIn("13900000003")
        // Traced cases: VipInfo("1", 1) goes to /open_vip even when the free-try check is true;
        // VipInfo(null, 0) with a false check goes there too.
        vipInfo.value = VipInfo("1", 1)
        assertEquals("/open_vip", openedPage { Utils.vip({ true }) { error("expired") } })
        vipInfo.value = VipInfo(null, 0)
        assertEquals("/open_vip", openedPage { Utils.vip({ false }) { error("no free tries") } })
        // ran counts the blocks that got through: VipInfo(null, 0) with a true check and
        // VipInfo("1", 0) with a false check both run, giving 2.
        var ran = 0
        Utils.vip({ true }) { ran++ }
        vipInfo.value = VipInfo("1", 0)
        Utils.vip({ false }) { ran++ }
        assertEquals(2, ran)

        // canUse turns on rancorCount: zero sends the user to /open_vip, while two lets the block
        // run and reports one use to the server with type rancorCount.
        vipInfo.value = VipInfo(null, 0, rancorCount = 0)
        assertEquals("/open_vip", openedPage { Utils.canUse(activity, 0) { error("used up") } })
        vipInfo.value = VipInfo(null, 0, rancorCount = 2)
        Utils.canUse(activity, 0) { ran++ }
        // The decrement request is sent asynchronously, so the test waits for it before reading
        // its parameters.
        waitUntil { server.requests("userInfo/decrOrdinaryFreeCount").isNotEmpty() }
        assertEquals(3, ran)
        assertEquals("rancorCount", server.requests("userInfo/decrOrdinaryFreeCount").last()["type"])
    }
}
