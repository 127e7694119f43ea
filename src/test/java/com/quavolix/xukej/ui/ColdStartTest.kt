package com.quavolix.xukej.ui

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.quavolix.xukej.AppDriver
import com.quavolix.xukej.data.bean.UserData
import com.quavolix.xukej.network.net.JUtils
import com.quavolix.xukej.utils.MMKVUtils
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * A start in a new process. Native graphics gives this class a Robolectric sandbox of its own (no other class of
 * the test run draws natively), so the app's objects begin afresh, as in a new process.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ColdStartTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    @get:Rule
    val app = AppDriver(compose)
    /** The settings belong to the JVM: this sandbox's stand-in takes them for its test, then gives them back. */
    private val settings = listOf("xukej.server.url", "xukej.ai.url").associateWith { System.getProperty(it) }

    @After
    fun tearDown() = settings.forEach { (key, value) -> System.setProperty(key, value) }

    @Test
    fun aUserCachedAsVipLandsOnTheHomePageWithoutTheOffer() {
        // What an earlier run left: the user info cached as a VIP's (read when the app first needs it).
        MMKVUtils.put("user_data", JUtils.GSON().toJson(UserData(1, "2099-12-31 00:00:00", "", "1", "会员", 0, "u1", null, null, 0, "{}", 0)))
        app.user(firstVip = null)
        app.online()
        app.launch()
        app.waitFor("我的分类")
        app.idle(1000)
        assertTrue(compose.onAllNodes(hasText("付款方式")).fetchSemanticsNodes(false).isEmpty())
    }
}
