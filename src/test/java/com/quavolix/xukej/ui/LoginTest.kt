/*
 * Exercises the three login routes offered from the app-level login dialog: SMS code, carrier
 * one-click and WeChat. Each starts from a logged-out user whose saved start route is login and
 * ends when Config.isLogin turns true. The agreement dialog, reached through ShadowDialog, must be
 * confirmed before a login goes ahead, and confirmAgreement clicks its sure button. Requests and
 * SMS codes are read back from StandIn.server to check what reached the backend. The SMS test
 * swaps RxJava's computation scheduler for a TestScheduler so the 60-second countdown can be
 * skipped.
 */
package com.quavolix.xukej.ui

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performTextInput
import com.quavolix.xukej.StandIn
import com.quavolix.xukej.AppDriver
import com.quavolix.xukej.R
import com.quavolix.xukej.ui.AgentwebAct
import com.quavolix.xukej.data.Config
import com.quavolix.xukej.network.LoginUtils
import com.quavolix.xukej.utils.MMKVUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The app-level login dialogs, logging in at the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    @get:Rule
    val app = AppDriver(compose)

    @After
    fun resetRx() = RxJavaPlugins.reset()

    /** A logged-out user asked to log in (the saved start route "login") opens the chooser. */
    private fun openLoginDialog() {
        app.user()
        app.online()
        MMKVUtils.put("start", "login")
        app.launch()
        app.waitFor("手机号登录")
    }

    private fun confirmAgreement() {
        // The !! fails the test at once if the latest dialog has no btn_sure, that is, if it is
        // not the agreement dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_sure)!!.performClick()
        app.idle()
    }

    /**
     * hasText found the field by its placeholder; this reads what was actually typed into it.
     */
    private fun SemanticsNodeInteraction.text() = fetchSemanticsNode().config[SemanticsProperties.EditableText].text

    @Test
    fun smsLoginWithItsLimitsCountdownAndAgreementEndsLoggedIn() {
        val clock = TestScheduler()
        // Every Schedulers.computation() call now returns this TestScheduler, so time-based Rx
        // operators wait for advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val phone = "13800001234"
        openLoginDialog()
        app.tap("手机号登录")
        app.waitFor("免密登录")
        app.tap("获取验证码")
        assertEquals("请输入手机号~", app.toast())
        val phoneField = compose.onNode(hasSetTextAction() and hasText("请输入手机号"))
        // Twelve digits are refused whole and the field stays empty; the eleven-digit number below
        // is accepted.
        phoneField.performTextInput("138000012345")
        assertEquals("", phoneField.text())
        phoneField.performTextInput(phone)
        assertEquals(phone, phoneField.text())
        // Not ticked yet: the agreement is confirmed first, then the empty code stops the login.
        app.tap("免密登录")
        confirmAgreement()
        assertEquals("请输入验证码~", app.toast())
        app.tap("获取验证码")
        // Polls until the server has issued a code for this number before the countdown label is
        // checked.
        app.until { StandIn.server.lastSmsCode(phone) != null }
        app.waitFor("重新获取60s")
        // Advancing 60 seconds on the TestScheduler runs the whole countdown, and 获取验证码 comes
        // back.
        clock.advanceTimeBy(60, TimeUnit.SECONDS)
        app.waitFor("获取验证码")
        val code = StandIn.server.lastSmsCode(phone)
        val codeField = compose.onNode(hasSetTextAction() and hasText("请输入验证码"))
        // The code with one digit appended is refused whole, like the twelve-digit phone number.
        codeField.performTextInput(code + "0")
        assertEquals("", codeField.text())
        codeField.performTextInput(code)
        app.tap("免密登录")
        app.until { Config.isLogin() }
        // Lets the success toast post before it is read.
        app.idle()
        assertEquals("登录成功~", app.toast())
        app.waitFor(hasText("免密登录"), gone = true)
    }

    @Test
    fun oneClickLoginRunsThroughTheCarrierSignInPage() {
        openLoginDialog()
        app.tap("本机号码一键登录")
        confirmAgreement()
        // The carrier's sign-in page (its stand-in) hands back a token for rest/OneClickLogin.
        app.until { ShadowDialog.getLatestDialog()?.window?.decorView?.withText("本机号码一键登录") != null }
        ShadowDialog.getLatestDialog().window!!.decorView.withText("本机号码一键登录")!!.performClick()
        app.until { Config.isLogin() }
        assertTrue(StandIn.server.requests("rest/OneClickLogin").isNotEmpty())
    }

    @Test
    fun weChatLoginAsksWeChatAndLogsInWithTheCodeItAnswers() {
        openLoginDialog()
        app.tap("微信登录")
        // The agreement's 《用户协议》 opens the web page of the link from aiapi/getApp.
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_message)!!
        (message.text as Spanned).let { text -> text.getSpans(0, text.length, ClickableSpan::class.java)[0].onClick(message) }
        // peekNextStartedActivity does not remove the intent, so the nextStartedActivity call
        // below still gets it.
        app.until { shadowOf(app.app).peekNextStartedActivity() != null }
        val web = shadowOf(app.app).nextStartedActivity
        assertEquals(AgentwebAct::class.java.name, web.component!!.className)
        // The page url must be StandIn.server.url() joined with pages/user.html.
        assertEquals(StandIn.server.url() + "pages/user.html", web.getParcelableExtra<AgentwebAct.WebConfig>("config")!!.url)
        // Declined, the login does not start; agreed, it does.
        val toasts = ShadowToast.shownToastCount()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_cancel)!!.performClick()
        app.idle()
        // An unchanged toast count shows the cancel started nothing. Confirming does start the
        // WeChat path, which toasts because WeChat is missing.
        assertEquals(toasts, ShadowToast.shownToastCount())
        app.tap("微信登录")
        confirmAgreement()
        // WeChat is absent, so nothing answers. The answer is handed in directly below instead.
        assertEquals("未检测到微信应用，请安装微信后再试~", app.toast())
        // What WXEntryActivity hands on when WeChat answers.
        LoginUtils.wxCodeHandle(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wx-code" })
        app.until { Config.isLogin() }
        // The login must have gone through rest/appWxLogin on the server.
        assertTrue(StandIn.server.requests("rest/appWxLogin").isNotEmpty())
        app.idle()
        assertEquals("登录成功~", app.toast())
    }

    /**
     * findViewsWithText with FIND_VIEWS_WITH_TEXT matches views whose text contains the given
     * text, ignoring case. The first match is returned, or null when none matches.
     */
    private fun View.withText(text: String): View? =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.firstOrNull()
}
