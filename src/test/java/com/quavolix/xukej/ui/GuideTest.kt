/*
 * Follows a new user from launch to the home page through AppDriver, with the first-launch,
 * new-user and first-start flags set. The loop taps through four guide pages, each recognised by
 * its title. The keyboard set-up then opens the input method settings, and five taps on the first
 * clickable node get through the picture guide. DataStoreUtil's flags show that the first-launch
 * and new-user states were cleared along the way.
 */
package com.quavolix.xukej.ui

import android.provider.Settings
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.quavolix.xukej.AppDriver
import com.quavolix.xukej.utils.DataStoreUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The first launch: the guide, the keyboard set-up pager (/start) and the picture guide (/new). */
@RunWith(RobolectricTestRunner::class)
class GuideTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    @get:Rule
    val app = AppDriver(compose)

    @Test
    fun aNewUserGoesFromTheGuideThroughKeyboardSetUpAndPicturesToTheHomePage() {
        app.user(firstLaunch = true, isNew = true, firstStart = true)
        app.online()
        app.launch()
        for ((title, label) in listOf("暴冲输入法" to "下一页", "毒舌私教" to "下一页", "专属键盘" to "继续", "悬浮窗" to "继续")) {
            // Excluding nodes that show 常用的话，一点就发 keeps the wait from matching such a node while a
            // title is awaited.
            app.waitFor(hasText(title) and !hasText("常用的话，一点就发"))
            app.tap(label)
        }
        assertFalse(DataStoreUtil.getBoolean("IS_FIRST_LAUNCH", true))
        // The home page sends a user without the keyboard to its set-up first.
        app.waitFor("下一步")
        app.tap("\u7b2c\u4e00\u6b65 \u542f\u7528\u66b4\u51fb\u8f93\u5165\u6cd5")
        // The first set-up step starts the system's input method settings.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(app.app).nextStartedActivity.action)
        app.tap("下一步")
        app.waitFor("开始使用暴冲输入法")
        app.tap("开始使用暴冲输入法")
        app.waitFor(hasText("开始使用暴冲输入法"), gone = true)
        // Each of the five taps hits the first clickable node, with the app settling after each
        // one.
        repeat(5) {
            compose.onAllNodes(hasClickAction()).onFirst().performClick()
            app.idle()
        }
        app.waitFor("我的分类")
        assertFalse(DataStoreUtil.getBoolean("isNew", true))
    }
}
