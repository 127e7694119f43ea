package com.quavolix.xukej

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quavolix.xukej.data.Config
import com.quavolix.xukej.ui.navigation.NavigationManager
import com.quavolix.xukej.utils.DataStoreUtil
import com.quavolix.xukej.utils.MMKVUtils
import java.util.concurrent.TimeUnit
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

/**
 * Drives MainActivity as a user does: sets the stored state a user has, launches the app with the
 * backend stand-in, waits for screens, taps. The app's objects outlive a test in Robolectric's
 * sandbox, so each test states the flags it starts from.
 */
class AppDriver(val compose: ComposeTestRule) : ExternalResource() {
    lateinit var scenario: ActivityScenario<MainActivity>
    val app: Application get() = ApplicationProvider.getApplicationContext()

    fun user(agreed: Boolean = true, firstLaunch: Boolean = false, isNew: Boolean = false, firstStart: Boolean = false,
             firstVip: Boolean? = false, hasOverlay: Boolean = true) {
        StandIn.server
        if (Config.isLogin()) Config.logout()
        DataStoreUtil.saveBoolean("IS_AGREED_AGREEMENT", agreed)
        DataStoreUtil.saveBoolean("isNew", isNew)
        NavigationManager.isFirstLaunch = firstLaunch
        NavigationManager.isFirstStart = firstStart
        // null leaves the offer flag as the app works it out.
        firstVip?.let { NavigationManager.isFirstVip = it }
        MMKVUtils.put("hasOverlay", hasOverlay)
    }

    /** Robolectric's network has no capabilities: give it INTERNET, as the stand-in is reachable. */
    fun online() {
        val manager = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    /** A test's activity ends with it: one left open takes the next test's dialogs, toasts and touches. */
    override fun after() {
        if (::scenario.isInitialized) scenario.close()
    }

    fun launch(intent: Intent? = null) {
        after()
        scenario = if (intent == null) ActivityScenario.launch(MainActivity::class.java) else ActivityScenario.launch(intent)
    }

    /** Lets time pass on screen: animations, delays and answers from the stand-in. */
    fun idle(millis: Long = 500) {
        compose.mainClock.advanceTimeBy(millis)
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS)
        compose.waitForIdle()
    }

    fun waitFor(text: String) = waitFor(hasText(text))

    fun waitFor(what: SemanticsMatcher, millis: Long = 20_000, gone: Boolean = false) {
        val end = System.currentTimeMillis() + millis
        while (compose.onAllNodes(what).fetchSemanticsNodes(false).isEmpty() != gone) {
            check(System.currentTimeMillis() < end) { "${what.description} ${if (gone) "stayed" else "did not appear"}; on screen: ${texts()}" }
            idle(100)
            Thread.sleep(10)
        }
        idle()
    }

    /** Waits, without moving the screen's clock, until the condition holds (an answer from the stand-in). */
    fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }

    fun tap(text: String) {
        compose.onAllNodes(hasText(text)).onFirst().performClick()
        idle()
    }

    /** The text of the latest toast, whether set on it or on its own view (blankj's toasts). */
    fun toast(): String? {
        ShadowLooper.idleMainLooper()
        val toast = ShadowToast.getLatestToast() ?: return null
        return ShadowToast.getTextOfLatestToast() ?: textIn(toast.view)
    }

    private fun textIn(view: View?): String? = when (view) {
        is TextView -> view.text.toString()
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { textIn(view.getChildAt(it)) }
        else -> null
    }

    fun texts(): List<String> =
        compose.onAllNodes(SemanticsMatcher("has text") { SemanticsProperties.Text in it.config }, useUnmergedTree = true)
            .fetchSemanticsNodes(false).flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
}
