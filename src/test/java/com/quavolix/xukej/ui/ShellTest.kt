package com.quavolix.xukej.ui

import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.quavolix.xukej.AppDriver
import com.quavolix.xukej.base.eventbus.Event
import com.quavolix.xukej.base.eventbus.EventBus
import com.quavolix.xukej.base.eventbus.ShowPage
import com.quavolix.xukej.data.event.EventLogin
import com.quavolix.xukej.utils.MMKVUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The navigation shell: the tab bar, the saved start route, ShowPage and EventLogin. */
@RunWith(RobolectricTestRunner::class)
class ShellTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    @get:Rule
    val app = AppDriver(compose)

    /** Sent from the main thread, as the app sends: blocking it would stall every collector there. */
    private fun send(event: Event) = CoroutineScope(Dispatchers.Main).launch { EventBus.sendEvent(event) }

    @Test
    fun theSavedStartRouteAndShowPageEventsOpenTheirPagesAndALoginClosesTheLoginDialog() {
        app.user()
        app.online()
        MMKVUtils.put("start", "login")
        app.launch()
        app.waitFor("手机号登录")
        assertTrue(MMKVUtils.string("start").isNullOrEmpty())
        // Both collectors run: the EventLogin one sat after a collect that never returns.
        send(EventLogin(true))
        app.waitFor(hasText("手机号登录"), gone = true)
        send(ShowPage("/open_buy_vip"))
        app.waitFor("付款方式")
        compose.onNodeWithText("首页").assertDoesNotExist()
    }

    @Test
    fun theHomePageHasItsTabHighlightedAndATapMovesTheHighlight() {
        app.user()
        app.online()
        app.launch()
        app.waitFor("我的分类")
        compose.onNodeWithText("首页").assertIsSelected()
        compose.onNodeWithText("我的").assertIsNotSelected()
        compose.onNodeWithText("我的").performClick()
        app.waitFor("关于我们")
        compose.onNodeWithText("我的").assertIsSelected()
        compose.onNodeWithText("首页").assertIsNotSelected()
        // The 毒舌私教 tab opens the trainer chat with its opening lines.
        compose.onNodeWithText("毒舌私教").performClick()
        app.waitFor("绝了这人怎么这样啊")
    }
}
