/*
 * Covers the splash page: the first-launch agreement, the delayed move to the guide, the offline
 * icon, and NetworkStatusMonitor keeping its online state when one of two networks drops. The
 * agreement test checks what 同意并继续 stores: consent in DataStore and SPUtils, plus
 * RetrofitUtils.allowPrivacy. It then waits for a new init/visitors request, counted before launch
 * so requests from earlier tests are ignored.
 */
package com.quavolix.xukej.ui

import android.net.ConnectivityManager
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.blankj.utilcode.util.SPUtils
import com.quavolix.xukej.StandIn
import com.quavolix.xukej.AppDriver
import com.quavolix.xukej.network.NetworkStatusMonitor
import com.quavolix.xukej.network.net.RetrofitUtils
import com.quavolix.xukej.utils.DataStoreUtil
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

/** The splash page and its user agreement. Never taps 不同意并退出: it ends the process. */
@RunWith(RobolectricTestRunner::class)
class SplashTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    @get:Rule
    val app = AppDriver(compose)

    @Test
    fun agreeingKeepsTheConsentStartsTheSdksLogsInAVisitorAndOpensTheAppTwoSecondsLater() {
        app.user(agreed = false, firstLaunch = true)
        app.online()
        val visitors = StandIn.server.requests("init/visitors").size
        app.launch()
        app.waitFor("同意并继续")
        app.tap("同意并继续")
        assertTrue(DataStoreUtil.getBoolean("IS_AGREED_AGREEMENT"))
        assertTrue(SPUtils.getInstance().getBoolean("DoPreTask"))
        assertTrue(RetrofitUtils.allowPrivacy)
        // initPolicySdk registers WeChat, which is not installed here.
        assertEquals("未检测到微信应用，请安装微信后再试~", app.toast())
        app.until { StandIn.server.requests("init/visitors").size > visitors }
        // Once agreed, the agreement is gone and the network is seen as up, so no 无网络 icon shows.
        assertTrue(compose.onAllNodes(hasText("同意并继续")).fetchSemanticsNodes().isEmpty())
        assertTrue(compose.onAllNodes(hasContentDescription("无网络")).fetchSemanticsNodes().isEmpty())
        // One second after agreeing, the guide's 下一页 is still absent. It appears only after the
        // rest of the two-second delay has run.
        app.idle(1000)
        assertTrue(compose.onAllNodes(hasText("下一页")).fetchSemanticsNodes().isEmpty())
        app.waitFor("下一页")
    }

    @Test
    fun aSecondLaunchSkipsTheAgreementAndOfflineShowsTheNoNetworkIcon() {
        // app.online() is not called here, so the launch sees no network and shows 无网络, yet it
        // still reaches the home page.
        app.user(agreed = true)
        app.launch()
        app.waitFor(hasContentDescription("无网络"))
        assertFalse(compose.onAllNodes(hasText("同意并继续")).fetchSemanticsNodes().isNotEmpty())
        app.waitFor("我的分类")
    }

    @Test
    fun losingOneOfTwoNetworksLeavesTheAppOnline() {
        app.online()
        val manager = app.app.getSystemService(ConnectivityManager::class.java)!!
        // The callbacks registered before are recorded so that the single one startMonitoring adds
        // can be picked out below.
        val before = shadowOf(manager).networkCallbacks.toSet()
        val monitor = NetworkStatusMonitor(app.app)
        monitor.startMonitoring()
        // Wifi goes while the active network stays up.
        (shadowOf(manager).networkCallbacks - before).single().onLost(ShadowNetwork.newInstance(99))
        // Losing that network while app.online() keeps the active one must leave the first value
        // of the status flow true.
        assertTrue(runBlocking { monitor.networkStatusFlow.first() })
        monitor.stopMonitoring()
    }
}
