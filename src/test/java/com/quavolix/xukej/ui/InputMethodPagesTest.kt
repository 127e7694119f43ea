/*
 * Checks the pages that walk the user through enabling and then selecting the app's keyboard, plus
 * the tutorial, FAQ and auto-reply pages reached from home. Keyboard state is faked in two places
 * that must agree. One is the shadow InputMethodManager's enabled list. The other is the
 * ENABLED_INPUT_METHODS and DEFAULT_INPUT_METHOD secure settings, each write followed by a
 * content-resolver notifyChange. enable and select mirror the two user steps and are called in
 * that order. disable undoes both and clears the saved start route after every test, so no state
 * carries into the next one.
 */
package com.quavolix.xukej.ui

import android.provider.Settings
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.quavolix.xukej.AppDriver
import com.quavolix.xukej.utils.MMKVUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The input method set-up, tutorial and problem pages, the auto-reply tutorial, the keyboard state. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp")
class InputMethodPagesTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    @get:Rule
    val app = AppDriver(compose)

    /**
     * Lazy, so app.app is read only when a test first needs the keyboard, not while the class is
     * constructed. Its id is the value written into the secure settings.
     */
    private val ime by lazy { InputMethodInfo(app.app.packageName, "com.quavolix.xukej.ui.service.ComposeKeyboardService", "暴冲输入法", null) }
    /**
     * A getter, so each use fetches the shadow from the current application instead of holding
     * one.
     */
    private val imm get() = shadowOf(app.app.getSystemService(InputMethodManager::class.java))

    /** What Android does when the user enables the keyboard in the system settings. */
    private fun enable() {
        imm.setEnabledInputMethodInfoList(listOf(ime))
        // The setting is written as well as the shadow list. notifyChange on its URI tells any
        // registered observer in the app to read it again.
        Settings.Secure.putString(app.app.contentResolver, Settings.Secure.ENABLED_INPUT_METHODS, ime.id)
        app.app.contentResolver.notifyChange(Settings.Secure.getUriFor(Settings.Secure.ENABLED_INPUT_METHODS), null)
    }

    /** What Android does when the user picks the keyboard in the input method picker. */
    private fun select() {
        Settings.Secure.putString(app.app.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, ime.id)
        app.app.contentResolver.notifyChange(Settings.Secure.getUriFor(Settings.Secure.DEFAULT_INPUT_METHOD), null)
    }

    @After
    fun disable() {
        // Clears both keyboard settings, the enabled list and the saved start route, so each test
        // starts with the keyboard off.
        imm.setEnabledInputMethodInfoList(emptyList())
        Settings.Secure.putString(app.app.contentResolver, Settings.Secure.ENABLED_INPUT_METHODS, "")
        Settings.Secure.putString(app.app.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, "")
        MMKVUtils.remove("start")
    }

    @Test
    fun setUpPageEnablesThenSelectsTheKeyboardThenOpensWeChat() {
        app.user()
        app.online()
        // The route a keyboard key leaves for the app to open on entry.
        MMKVUtils.put("start", "/input_method_set")
        app.launch()
        app.waitFor("输入法设置")
        app.tap("开启暴冲输入法")
        // Not enabled yet, so the first tap sends the user to the system input method settings.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(app.app).nextStartedActivity.action)
        enable()
        // Lets the page handle the change notification before the button is tapped again.
        app.idle()
        app.tap("开启暴冲输入法")
        // Enabled but not selected: the picker, not the settings.
        assertEquals(null, shadowOf(app.app).nextStartedActivity)
        select()
        // Once the keyboard is selected the page offers 去聊天. Tapping it ends at 未安装微信 because
        // WeChat is not installed under Robolectric.
        app.waitFor("去聊天")
        app.tap("去聊天")
        app.waitFor("未安装微信")
    }

    @Test
    fun tutorialFromHomeAndProblemsWithTheirAnswers() {
        app.user()
        app.online()
        app.launch()
        app.waitFor("输入法使用教程")
        app.tap("查看")
        // Waiting for 我的分类 to disappear shows the tutorial replaced the home page, and the back
        // press below must bring it back.
        app.waitFor(hasText("我的分类"), gone = true)
        app.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        app.waitFor("我的分类")
        app.tap("常见问题")
        app.waitFor("如何成为VIP?")
        // The answer starts hidden and only appears once its question is tapped.
        assertTrue(compose.onAllNodes(hasText("你可在【我的】", substring = true)).fetchSemanticsNodes().isEmpty())
        app.tap("如何成为VIP?")
        compose.onNodeWithText("你可在【我的】", substring = true).assertExists()
    }

    @Test
    fun autoReplyTutorialShowsBothMethodsTheirButtonsAndTheWayBack() {
        app.user()
        app.online()
        app.launch()
        app.waitFor("自动回复教程")
        app.tap("自动回复教程")
        app.waitFor("如何开启自动回复？")
        compose.onNodeWithText("方式1：通过辅助触控(小白点)触发").assertExists()
        app.tap("视频教程")
        // 添加自动回复 lies further down the scrollable page, so the page is scrolled to it before the
        // tap.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("添加自动回复"))
        app.tap("添加自动回复")
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("第一步：找到要回复的\n人，点击头像"))
        app.idle()
        // The back icon at the top of the page.
        compose.onAllNodes(hasContentDescription("") and hasClickAction()).onFirst().performClick()
        app.waitFor("我的分类")
    }

    @Test
    fun homeReadsTheKeyboardStateAsItChanges() {
        app.user()
        app.online()
        app.launch()
        // With no keyboard enabled the home page shows 去启用, and 去切换 stays shown through both
        // changes.
        app.waitFor("去启用")
        compose.onNodeWithText("去切换").assertExists()
        app.tap("去启用")
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(app.app).nextStartedActivity.action)
        enable()
        // The home page updates without a relaunch, through the settings notification that enable
        // sends.
        app.waitFor("已启用")
        compose.onNodeWithText("去切换").assertExists()
        select()
        app.waitFor("已切换")
    }
}
