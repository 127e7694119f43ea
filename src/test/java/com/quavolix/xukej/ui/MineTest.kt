package com.quavolix.xukej.ui

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performSemanticsAction
import com.quavolix.xukej.AppDriver
import com.quavolix.xukej.StandIn
import com.quavolix.xukej.data.Config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The 我的 tab (login prompt, masked phone and its toggle, VIP label, logout, log-off), 关于我们 and the privacy pages. */
@RunWith(RobolectricTestRunner::class)
class MineTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val app = AppDriver(compose)

    /** A returning user who agreed and saw the guide, launched to the home page, then on the 我的 tab. */
    private fun openMine() {
        app.user()
        app.online()
        app.launch()
        waitFor(hasText("我的分类"))
        tap("我的")
    }

    private fun waitFor(what: SemanticsMatcher) = app.waitFor(what)

    private fun top() = compose.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToIndex(0)

    private fun tap(text: String, scroll: Boolean = false) {
        val node = compose.onAllNodes(hasText(text)).onFirst()
        // The menu is the list's last item; its lower rows may lie under the tab bar, so its entries are clicked by their action.
        if (scroll) compose.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToIndex(3)
        if (scroll) node.performSemanticsAction(SemanticsActions.OnClick) else node.performClick()
        compose.waitForIdle()
    }

    @Test
    fun loginShowsTheMaskedPhoneAndLogoutAndLogOffLogOut() {
        openMine()
        waitFor(hasText("点击登录>"))
        compose.onNodeWithText("开通").assertExists()
        tap("点击登录>")
        waitFor(hasText("手机号登录"))
        StandIn.logIn("13812345678")
        // The login reaches the view model through greenrobot and closes the dialog through the flow bus.
        waitFor(hasText("138****5678"))
        compose.onNodeWithText("手机号登录").assertDoesNotExist()
        compose.onNodeWithText("138****5678").onParent().onChildren()
            .filter(hasClickAction() and hasContentDescription("")).onFirst().performClick()
        waitFor(hasText("13812345678"))
        tap("退出登录", scroll = true)
        top()
        waitFor(hasText("点击登录>"))
        assertFalse(Config.isLogin())
        StandIn.logIn("13812345678")
        waitFor(hasText("13812345678"))
        tap("注销账号", scroll = true)
        top()
        waitFor(hasText("点击登录>"))
        assertFalse(Config.isLogin())
        compose.onNodeWithText("退出登录").assertDoesNotExist()
    }

    @Test
    fun theVisitIsLoggedOnceThoughThePageRedraws() {
        fun logged() = StandIn.server.requests("userInfo/initVisitLog").count { it["eventType"] == "我的界面" }
        val before = logged()
        openMine()
        tap("点击登录>")
        waitFor(hasText("手机号登录"))
        app.until { logged() > before }
        app.idle()
        assertEquals(before + 1, logged())
    }

    @Test
    fun aboutUsShowsTheVersionName() {
        openMine()
        tap("关于我们", scroll = true)
        waitFor(hasText("版本号：V1.0.0"))
    }

    @Test
    fun privacyCenterLeadsToTheTypesAndADetailRowExpandsAndCollapses() {
        openMine()
        tap("隐私中心", scroll = true)
        tap("个人信息收集清单")
        waitFor(hasText("用户设备信息"))
        tap("设备属性信息")
        waitFor(hasText("OAID"))
        tap("OAID")
        waitFor(hasText("使用场景:APP安全运行"))
        tap("OAID")
        compose.onNodeWithText("使用场景:APP安全运行").assertDoesNotExist()
    }
}
