/*
 * Drives the home page of a launched MainActivity under Robolectric through AppDriver, which
 * supplies the application, the activity scenario and the wait and tap helpers. The first test
 * inserts twelve tags into the shared Room database. It then checks that only nine show, three to
 * a row on a tall 360dp screen, next to the keyboard status. The second test walks the resume
 * chain from the first-run VIP page to the overlay request and on to FloatingWindowService.
 * Inserted tag ids are kept in a field so that dropTags removes them after each test, because
 * other tests read the same database.
 */
package com.quavolix.xukej.ui

import android.provider.Settings
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import com.quavolix.xukej.AppDriver
import com.quavolix.xukej.MainActivity
import com.quavolix.xukej.StandIn
import com.quavolix.xukej.constant.Constants
import com.quavolix.xukej.utils.DataStoreUtil
import com.quavolix.xukej.room.database.ChatDatabase
import com.quavolix.xukej.room.entity.TagEntity
import com.quavolix.xukej.ui.service.FloatingWindowService
import com.quavolix.xukej.utils.MMKVUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings

/** The home page: its tags, the keyboard state, the resume routing and the floating window. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    @get:Rule
    val app = AppDriver(compose)

    /**
     * Row ids returned by the inserts below. It stays empty unless the first test ran, so dropTags
     * does nothing after the second test.
     */
    private var tags = emptyList<Int>()

    /**
     * Deletes each inserted tag by id after every test, blocking on Dispatchers.IO so the rows are
     * gone before the next test starts.
     */
    @After
    fun dropTags() = runBlocking(Dispatchers.IO) { tags.forEach { ChatDatabase.getInstance(app.app).chatDao().deleteTagById(it) } }

    @Test
    @Config(qualifiers = "w360dp-h1400dp")
    fun nineTagsFromRoomThreeToARowTheKeyboardStateAndATagOpensItsSentences() {
        val dao = ChatDatabase.getInstance(app.app).chatDao()
        // Ahead of the default tags the first run seeds; taken out again after the test.
        StandIn.waitUntil { DataStoreUtil.getBoolean(Constants.IS_INIT_REPLACEMENT_DATA) }
        // sortOrder runs from -99 (1 - 100) to -88 (12 - 100), so 标签1 to 标签12 get the lowest
        // orders. The map keeps the returned ids for dropTags.
        tags = runBlocking(Dispatchers.IO) { (1..12).map { dao.insert(TagEntity(tagName = "标签$it", sortOrder = it - 100)).toInt() } }
        val ime = InputMethodInfo(app.app.packageName, "com.quavolix.xukej.ui.service.ComposeKeyboardService", "暴冲输入法", null)
        // Lists the keyboard service as enabled in the shadow InputMethodManager, which is what
        // 已启用 below checks. It is never made the default input method, so 去切换 is still offered.
        shadowOf(app.app.getSystemService(InputMethodManager::class.java)).setEnabledInputMethodInfoList(listOf(ime))
        app.user()
        app.online()
        app.launch()
        app.waitFor("标签9")
        // Twelve tags exist but the grid stops at nine: 标签9 was waited for and 标签10 must be
        // absent.
        assertTrue(compose.onAllNodes(hasText("标签10")).fetchSemanticsNodes().isEmpty())
        val top = { tag: String -> compose.onNodeWithText(tag).fetchSemanticsNode().boundsInRoot.top }
        // Tags 1 and 3 share a top edge and tag 4 sits lower, which together show three tags per
        // row.
        assertEquals(top("标签1"), top("标签3"))
        assertTrue(top("标签4") > top("标签3"))
        compose.onNodeWithText("已启用").assertExists()
        compose.onNodeWithText("去切换").assertExists()
        // A tag opens its sentences.
        app.tap("标签2")
        // The inserted tags have no sentences, so the opened tag shows 暂无内容 while its name stays
        // on screen.
        app.waitFor("暂无内容")
        compose.onNodeWithText("标签2").assertExists()
    }

    @Test
    fun resumesOfferVipThenAskForTheOverlayWhichOnceGrantedStartsTheFloatingWindow() {
        // firstVip opens the VIP offer on launch, and hasOverlay = false leaves the overlay
        // request to come after it.
        app.user(firstVip = true, hasOverlay = false)
        app.online()
        app.launch()
        app.waitFor("付款方式")
        // Backing out of the payment page is what moves the chain on to the overlay prompt.
        app.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        app.waitFor("开启权限")
        app.tap("开启权限")
        // nextStartedActivity removes the intent it returns, so later calls only see activities
        // started after this one.
        val settings = shadowOf(app.app).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.action)
        assertEquals("package:" + app.app.packageName, settings.dataString)
        // The hasOverlay flag is already set once settings are opened, before the permission is
        // granted.
        assertTrue(MMKVUtils.bool("hasOverlay", false))
        // Back from the system settings with the permission granted.
        ShadowSettings.setCanDrawOverlays(true)
        // Stepping back through STARTED to RESUMED replays the return from settings, so the resume
        // handling checks the permission again.
        app.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        app.idle()
        val start = shadowOf(app.app).nextStartedService
        assertEquals(FloatingWindowService::class.java.name, start.component!!.className)
        // Robolectric records the start but does not run the service, so the service is built from
        // the recorded intent. startCommand(0, 1) runs onStartCommand with flags 0 and startId 1.
        val service = Robolectric.buildService(FloatingWindowService::class.java, start).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
        app.idle()
        // The floating icon is found by its 悬浮窗 content description, and tapping it must start
        // MainActivity.
        compose.onNodeWithContentDescription("悬浮窗").performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app.app).nextStartedActivity.component!!.className)
    }
}
