package com.quavolix.xukej.ui.service

import android.content.ClipData
import android.content.ClipboardManager
import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethod
import android.widget.EditText
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import com.blankj.utilcode.util.SPStaticUtils
import com.quavolix.xukej.AppDriver
import com.quavolix.xukej.StandIn.logIn
import com.quavolix.xukej.StandIn.server
import com.quavolix.xukej.StandIn.waitUntil
import com.quavolix.xukej.constant.Constants
import com.quavolix.xukej.base.eventbus.EditBulletChatEvent
import com.quavolix.xukej.base.eventbus.Event
import com.quavolix.xukej.base.eventbus.EventBus
import com.quavolix.xukej.base.eventbus.ShowInputMethodSelectEvent
import com.quavolix.xukej.data.Config
import com.quavolix.xukej.data.isTrainers
import com.quavolix.xukej.network.LoginUtils
import com.quavolix.xukej.data.vipInfo
import com.quavolix.xukej.room.database.ChatDatabase
import com.quavolix.xukej.room.entity.SentenceEntity
import com.quavolix.xukej.room.entity.TagEntity
import com.quavolix.xukej.ui.page.keyboard.CustomKeyboardViewModel
import com.quavolix.xukej.utils.DataStoreUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** The keyboard as Android starts it, typing into an editor. */
@RunWith(RobolectricTestRunner::class)
class KeyboardServiceTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    @get:Rule
    val driver = AppDriver(compose)
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val service = Robolectric.buildService(ComposeKeyboardService::class.java)
    private var editor: ActivityController<ComponentActivity>? = null
    private val clipboard = app.getSystemService(ClipboardManager::class.java)
    private val watcher = CoroutineScope(Dispatchers.Main)

    @After
    fun tearDown() {
        isTrainers = false
        watcher.cancel()
        service.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        editor?.pause()?.stop()?.destroy()
        if (Config.isLogin()) Config.logout()
        vipInfo.value = null
        clipboard.clearPrimaryClip()
        SPStaticUtils.clear()
    }

    /**
     * An editor in front and the keyboard shown on it, as the system binds and starts it; with
     * [inApp] false the editor belongs to another app, so none of this app's activities is alive.
     */
    private fun typeInto(inApp: Boolean = true): EditText {
        server
        // (An activity that is only built already counts as alive to the app's top-activity lookup.)
        editor = if (inApp) Robolectric.buildActivity(ComponentActivity::class.java).setup() else null
        val field = editor?.get()?.let { EditText(it).also(it::setContentView) } ?: EditText(app)
        val info = EditorInfo()
        val connection = field.onCreateInputConnection(info)
        val ime = service.create().get()
        // As the system binds it: its window's token (attachToken needs a display area Robolectric
        // lacks, so the token goes to the window as attachToken hands it on),
        ReflectionHelpers.callInstanceMethod<Unit>(ime.window, "setToken", ClassParameter.from(IBinder::class.java, Binder()))
        // then the editor's connection; showing it creates the input view and starts it on the editor.
        val binding = ime.onCreateInputMethodInterface() as InputMethod
        binding.startInput(connection, info)
        ime.showWindow(true)
        return field
    }

    @Test
    fun theResentmentTabTypesTheLineTappedAndStreamsTheReplyGenerated() {
        logIn("13900000071")
        // A VIP, as the stand-in's user info says (an answer arriving late would undo a state set here).
        server.setUserVip("13900000071", "1", "2099-12-31 00:00:00")
        var fetched = false
        LoginUtils.getUserInfo { fetched = true }
        waitUntil { fetched && vipInfo.value?.isVip() == true }
        waitUntil { DataStoreUtil.getBoolean(Constants.IS_INIT_REPLACEMENT_DATA) }
        val lines = runBlocking(Dispatchers.IO) { ChatDatabase.getInstance(app).chatDao().getAllResentments() }
            .sortedBy { it.sortOrder }.map { it.resentmentContent }

        val field = typeInto()

        waitUntil { compose.onAllNodesWithText(lines[0]).fetchSemanticsNodes().isNotEmpty() }
        // The first lines, top to bottom in their saved order.
        val tops = lines.take(3).map { compose.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }
        assertEquals(tops.sorted(), tops)
        assertEquals(3, tops.distinct().size)
        compose.onNodeWithText(lines[1]).performClick()
        waitUntil { field.text.toString() == lines[1] }

        // Pasted text enables 生成 on each line; the stand-in's streamed reply follows in the field.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "你好"))
        compose.onNodeWithText("粘贴").performClick()
        compose.onAllNodesWithText("生成")[0].performClick()
        waitUntil { field.text.endsWith("你好") }
        assertTrue(field.text.startsWith(lines[1] + "收到：生成一条回复，注意仅生成一条，后面是要求："))
    }

    @Test
    fun onTheTrainerPageTheKeysSendThePageTheirEventsAndElsewhereOpenThePages() {
        val seen = mutableListOf<Event>()
        watcher.launch { EventBus.events.collect { seen += it } }
        typeInto()
        isTrainers = true
        compose.onNodeWithText("切换").performClick()
        compose.onNodeWithText("弹幕").performClick()
        compose.onNodeWithText("十").performClick()
        waitUntil { seen.size == 2 }
        assertEquals(listOf(ShowInputMethodSelectEvent, EditBulletChatEvent), seen)
        assertNull(shadowOf(app).nextStartedActivity)

        isTrainers = false
        compose.onNodeWithText("十").performClick()
        val link = shadowOf(app).nextStartedActivity
        assertEquals("myapp://page/editbulletchat", link.dataString)
        assertEquals(2, seen.size)
        // The link opens the app on the 添加 page of a bullet chat.
        driver.user()
        driver.online()
        driver.launch(link)
        driver.waitFor("添加")
        // Closed before the tear-down lets its collectors leave the event bus.
        driver.scenario.close()
    }

    @Test
    fun withNoActivityOfTheAppAliveGenerateOpensTheAppAtItsGate() {
        // The keyboard serves another app: this app's process is only perceptible.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(RunningAppProcessInfo().apply {
            processName = app.packageName
            importance = RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE
        }))
        driver.user()
        driver.online()
        typeInto(inApp = false)
        clipboard.setPrimaryClip(ClipData.newPlainText("", "你好"))
        compose.onNodeWithText("粘贴").performClick()
        fun generate(): Intent {
            compose.onAllNodesWithText("生成")[0].performClick()
            waitUntil { shadowOf(app).peekNextStartedActivity() != null }
            return shadowOf(app).nextStartedActivity
        }
        // Logged out: the app opens with the login dialog.
        driver.launch(generate())
        driver.waitFor("手机号登录")
        driver.scenario.close()

        // Free tries used up: the app opens on the VIP page, with its toast.
        logIn("13900000072")
        SPStaticUtils.put("generate_num", 3)
        driver.launch(generate())
        driver.waitFor("月度会员")
        driver.until { driver.toast() == "试用次数已用完,开通VIP继续体验~" }
        driver.scenario.close()
    }

    @Test
    fun tagsThatShareASortOrderKeepTheirOwnSentences() {
        val dao = ChatDatabase.getInstance(app).chatDao()
        runBlocking(Dispatchers.IO) {
            listOf("甲", "乙").forEach { name ->
                val id = dao.insert(TagEntity(tagName = name, isUserAdd = true, sortOrder = -1000)).toInt()
                dao.insert(SentenceEntity(tagId = id, sentence = name + "的话"))
            }
        }
        typeInto()
        compose.onNodeWithText("嘴替").performClick()
        waitUntil { compose.onAllNodesWithText("乙").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("甲").performTouchInput { longClick() }
        waitUntil { compose.onAllNodesWithText("甲的话").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("乙的话").assertDoesNotExist()
    }

    private fun model() = ViewModelProvider(service.get())[CustomKeyboardViewModel::class.java]

    @Test
    fun theTagsFollowTheTagTableDownToNone() {
        val dao = ChatDatabase.getInstance(app).chatDao()
        waitUntil { DataStoreUtil.getBoolean(Constants.IS_INIT_REPLACEMENT_DATA) }
        typeInto()
        compose.onNodeWithText("嘴替").performClick()
        waitUntil { model().replacementTagList.value.size > 1 }
        val all = runBlocking(Dispatchers.IO) { dao.getAllTags().onEach { dao.delete(it) } }
        try {
            // No tag left: only 十 stays,
            waitUntil { model().replacementTagList.value == listOf("十") }
            // and a sentence added then brings none of the old tags back.
            runBlocking(Dispatchers.IO) { dao.insert(SentenceEntity(tagId = all[0].id, sentence = "新的话")) }
            val end = System.currentTimeMillis() + 500
            waitUntil { System.currentTimeMillis() > end }
            assertEquals(listOf("十"), model().replacementTagList.value)
        } finally {
            runBlocking(Dispatchers.IO) {
                all.forEach { dao.insert(it) }
                dao.getSentencesByTagId(all[0].id).filter { it.sentence == "新的话" }.forEach { dao.delete(it) }
            }
        }
    }

    @Test
    fun eachVisitToATabLeavesOneCollectorOfItsList() {
        typeInto()
        listOf("弹幕", "帮你怼", "弹幕", "帮你怼", "弹幕").forEach { compose.onNodeWithText(it).performClick() }
        compose.waitForIdle()
        // The collectors of 帮你怼 and 弹幕, one each.
        assertEquals(2, model().viewModelScope.coroutineContext[Job]!!.children.count { it.isActive })
    }
}
