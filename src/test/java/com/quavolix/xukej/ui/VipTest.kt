package com.quavolix.xukej.ui

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontWeight
import com.blankj.utilcode.util.SPStaticUtils
import com.quavolix.xukej.AppDriver
import com.quavolix.xukej.StandIn
import com.quavolix.xukej.data.vipInfo
import com.quavolix.xukej.network.PayUtils
import com.quavolix.xukej.network.StringCache
import com.tencent.mm.opensdk.modelpay.PayResp
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The VIP plans and their purchase, on the first-run upsell and on /open_vip, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp")
class VipTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    @get:Rule
    val app = AppDriver(compose)

    private val server = StandIn.server
    private fun orders() = server.requests("rest/initOrder")

    /** The order the last tap on 立即支付 created: its product and pay method. */
    private fun pay(): Pair<Any?, Any?> {
        val before = orders().size
        app.tap("立即支付")
        app.until { orders().size > before }
        return orders().last().let { it["productId"] to it["payType"] }
    }

    /** The plans drawn as the chosen one (its title in bold). */
    private fun highlighted(vararg titles: String) = titles.filter { title ->
        val layout = mutableListOf<TextLayoutResult>()
        compose.onNodeWithText(title, useUnmergedTree = true).performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layout) }
        layout.single().layoutInput.style.fontWeight == FontWeight.Bold
    }

    @Test
    fun theUpsellShowsItsPlansAndPaysWithThePickedPlanAndMethod() {
        app.user(firstVip = true)
        app.online()
        app.launch()
        app.waitFor("付款方式")
        app.waitFor("季度会员")
        // The yearly plan is left off this page; the quarter is the default plan and WeChat the default method.
        compose.onNodeWithText("年度会员").assertDoesNotExist()
        assertEquals(listOf("季度会员"), highlighted("月度会员", "季度会员", "永久会员"))
        // Logged out, paying asks to log in first; once logged in, the order follows.
        PayUtils.weiChatPayListener = null
        val before = orders().size
        app.tap("立即支付")
        app.waitFor("手机号登录")
        StandIn.logIn("13900000091")
        app.waitFor(hasText("手机号登录"), gone = true)
        app.until { orders().size > before }
        assertEquals(before + 1, orders().size)
        assertEquals("vip_quarter" to "wx", orders().last().let { it["productId"] to it["payType"] })
        // WeChat is not installed: the app's own path waits for WeChat's answer; marked paid, it is verified.
        app.until { PayUtils.weiChatPayListener != null }
        server.markOrderPaid(server.lastOrderId())
        PayUtils.wxPayHandle(PayResp().apply { errCode = 0 })
        app.until { app.toast() == "充值成功~" }
        app.until { vipInfo.value?.isVip() == true }

        app.tap("月度会员")
        assertEquals(listOf("月度会员"), highlighted("月度会员", "季度会员", "永久会员"))
        app.tap("支付宝")
        assertEquals("vip_month" to "zfb", pay())
        // The Alipay stand-in answers unpaid; the button stays usable.
        app.until { app.toast() == "支付失败！" }
        assertEquals("vip_month" to "zfb", pay())
        // Its close goes on to the home page.
        compose.onNode(hasClickAction() and hasContentDescription("")).performClick()
        app.waitFor("我的分类")
    }

    @Test
    fun withNoDefaultPlanTheFirstIsChosenAfterAnEmptyCacheAndStaysChosenAfterARefresh() {
        server.setDefaultPlan(null)
        try {
            StringCache.put("vip_list", "[]")
            app.user(firstVip = true)
            app.online()
            app.launch()
            app.waitFor("季度会员")
            assertEquals(listOf("月度会员"), highlighted("月度会员", "季度会员", "永久会员"))
            // Cached with its first plan alone, the VIP page shows that plan chosen, and the full answer keeps it chosen.
            StringCache.put("vip_list", JSONArray().put(JSONArray(StringCache.get<String>("vip_list")!!).get(0)).toString())
            compose.onNode(hasClickAction() and hasContentDescription("")).performClick()
            app.waitFor("我的分类")
            app.tap("开通会员")
            app.waitFor("年度会员")
            assertEquals(listOf("月度会员"), highlighted("月度会员", "季度会员", "年度会员", "永久会员"))
        } finally {
            server.setDefaultPlan("vip_quarter")
            SPStaticUtils.remove("vip_list")
        }
    }

    @Test
    fun leavingTheVipPageAsksToStayAndStayingBuys() {
        app.user()
        app.online()
        StandIn.logIn("13900000092")
        app.launch()
        app.waitFor("我的分类")
        app.tap("开通会员")
        app.waitFor("年度会员")
        app.tap("月度会员")
        assertEquals(listOf("月度会员"), highlighted("月度会员", "季度会员", "年度会员", "永久会员"))
        app.tap("季度会员")
        app.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        app.waitFor("狠心离开")
        // The retain dialog's picture is its stay button.
        val before = orders().size
        compose.onNodeWithText("狠心离开").onParent().onChildren().filter(hasClickAction() and hasContentDescription("")).onFirst().performClick()
        app.until { orders().size > before }
        assertEquals("vip_quarter" to "wx", orders().last().let { it["productId"] to it["payType"] })
        assertTrue(compose.onAllNodes(hasText("狠心离开")).fetchSemanticsNodes().isEmpty())
    }
}
