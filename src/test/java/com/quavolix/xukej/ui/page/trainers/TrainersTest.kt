/*
 * Exercises the trainers page under Robolectric. It uses an in-memory Room database, the shared
 * test server and a Compose rule with no activity of its own. Each test calls start(), which
 * builds the view model over the DAO, hosts the page in a one-route NavHost on a built activity,
 * and waits for the opening messages. Helpers type and send, look for toasts in three places,
 * record ShowPage routes, and read the stored rows of the current conversation. tearDown resets
 * every global touched (login, preferences, vipInfo, scopes, activity) and idles the main looper,
 * so cancelled bus collectors finish before the next test.
 */
package com.quavolix.xukej.ui.page.trainers

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.inputmethod.InputMethodManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onParent
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.blankj.utilcode.util.SPStaticUtils
import com.quavolix.xukej.StandIn.logIn
import com.quavolix.xukej.StandIn.server
import com.quavolix.xukej.StandIn.waitUntil
import com.quavolix.xukej.base.eventbus.EditBulletChatEvent
import com.quavolix.xukej.base.eventbus.EditReplacementTagEvent
import com.quavolix.xukej.base.eventbus.Event
import com.quavolix.xukej.base.eventbus.EventBus
import com.quavolix.xukej.base.eventbus.ShowInputMethodSelectEvent
import com.quavolix.xukej.base.eventbus.ShowPage
import com.quavolix.xukej.base.eventbus.observeEvents
import com.quavolix.xukej.base.eventbus.TrainersConversationMessageEvent
import com.quavolix.xukej.data.Config
import com.quavolix.xukej.data.VipInfo
import com.quavolix.xukej.data.vipInfo
import com.quavolix.xukej.room.database.ChatDatabase
import com.quavolix.xukej.room.entity.Message
import com.quavolix.xukej.ui.theme.XukejTheme
import com.quavolix.xukej.utils.DateUtils
import com.quavolix.xukej.utils.InvisibleWatermark
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.cancel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config as RoboConfig
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInputMethodManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.os.Looper

/** The 毒舌私教 page with the backend and LLM stand-in. */
@RunWith(RobolectricTestRunner::class)
@RoboConfig(shadows = [TrainersTest.PickerShadow::class])
class TrainersTest {
    @Implements(InputMethodManager::class)
    class PickerShadow : ShadowInputMethodManager() {
        /**
         * Replaces the real picker so a test can count calls to it instead of opening system UI.
         */
        @Implementation
        fun showInputMethodPicker() { pickers++ }
        /**
         * Static, so the count carries over between tests; callers compare before and after
         * instead of expecting a fixed value.
         */
        companion object { var pickers = 0 }
    }

    /**
     * The path under which the server records chat requests; tests count server.requests(CHAT) to
     * see whether a send reached the model.
     */
    private val CHAT = "v2/chat/completions"

    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * A fresh in-memory database for each test instance, closed last in tearDown after everything
     * that reads it is stopped.
     */
    private val db = Room.inMemoryDatabaseBuilder(app, ChatDatabase::class.java).build()
    private val dao = db.chatDao()
    private lateinit var model: TrainersViewModel
    private lateinit var nav: NavHostController
    /**
     * Only built here; start() runs setup() and sets the page as its content.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java)
    /**
     * Collects bus events for pagesOpened on the main thread; cancelled in tearDown.
     */
    private val watcher = CoroutineScope(Dispatchers.Main)

    @After
    fun tearDown() {
        if (Config.isLogin()) Config.logout()
        // Stops the view model's coroutines before the database they read is closed below.
        model.viewModelScope.cancel()
        watcher.cancel()
        activity.pause().stop().destroy()
        // The cancelled collectors leave the event bus only when the main looper runs them out.
        shadowOf(Looper.getMainLooper()).idle()
        SPStaticUtils.clear()
        vipInfo.value = null
        db.close()
    }

    /** Opens the 毒舌私教 page. */
    private fun start() {
        // Touches the server before the view model or page can send it anything.
        server
        model = TrainersViewModel(TrainersRepository(dao))
        activity.setup().get().setContent {
            XukejTheme {
                nav = rememberNavController()
                NavHost(nav, "/trainers") { composable("/trainers") { TrainersPage(nav, model) } }
            }
        }
        // The page is ready once the opening messages, such as the greeting lines checked later,
        // are loaded.
        waitUntil { model.trainersMessages.value.isNotEmpty() }
    }

    private fun send(text: String) {
        // An empty text skips typing, so pressing 发送 on an empty field can be tested.
        if (text.isNotEmpty()) compose.onNode(hasSetTextAction()).performTextInput(text)
        compose.onNodeWithText("发送").performClick()
        compose.waitForIdle()
    }

    /** Toasts: the app's own (a popup on the page, else a Toast) and blankj's (a Toast with its own view). */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() ||
            ShadowToast.showedToast(text) || shadowOf(app).shownToasts.any { texts(it.view).contains(text) }

    /**
     * Collects the text of every TextView under view, depth first; a ViewGroup holding two
     * TextViews yields both strings in child order.
     */
    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs the page's clock and the main looper until [done] holds. */
    private fun until(done: () -> Boolean) = waitUntil { compose.mainClock.advanceTimeBy(20); done() }

    private fun pagesOpened(): MutableList<String> {
        val seen = mutableListOf<String>()
        // Launched before the caller sends anything, so each ShowPage route is appended in the
        // order it is emitted.
        watcher.launch { EventBus.observeEvents<ShowPage>().collect { seen += it.route } }
        // One trivial wait lets the main looper start the collector before the list is returned
        // and used.
        waitUntil { true }
        return seen
    }

    /** The history icon, the top bar's first button, which has no words. */
    private fun history() = compose.onNode(hasClickAction() and hasContentDescription(""))

    /**
     * Blocks on the DAO for the current conversation id; callers destructure or take the first row
     * in the order the DAO returns.
     */
    private fun stored() = runBlocking { dao.getMessagesByConversationId(model.conversationId.value) }

    @Test
    fun sendStreamsTheReplyStoresItWatermarkedAndCountsTheTry() {
        logIn("13900000061")
        start()
        // A baseline, since requests from earlier tests stay recorded on the shared server.
        val asked = server.requests(CHAT).size
        send("你好")
        // The free-try counter goes from 0 to 1 once the reply has been handled.
        waitUntil { SPStaticUtils.getInt("generate_num", 0) == 1 }
        compose.onNodeWithText("你好").assertExists()
        assertEquals(asked + 1, server.requests(CHAT).size)
        val request = server.requests(CHAT).last()
        assertEquals("deepseek-v3", request["model"])
        // Exactly one message is sent, and the user's text comes last, after a fixed lead-in.
        val prompt = ((request["messages"] as List<*>).single() as Map<*, *>)["content"] as String
        assertTrue(prompt.endsWith("以下是需要回复的语句：\n你好"))
        // The server's reply echoes the prompt after 收到：, and it streams into the last message.
        waitUntil { model.trainersMessages.value.last().content == "收到：$prompt" }
        compose.onNodeWithText("收到：$prompt").assertExists()
        val (mine, reply) = stored()
        assertEquals("你好" to true, mine.content to mine.isSender)
        // The stored reply keeps the visible text and then zero-width characters carrying the
        // watermark.
        assertTrue(reply.content.startsWith("收到：$prompt\u200B") || reply.content.startsWith("收到：$prompt\u200C"))
        assertTrue(InvisibleWatermark.extractWatermark(reply.content)!!.contains("\"label\":\"AIGC\""))

        send("1989年发生了什么")
        waitUntil { model.trainersMessages.value.last().content.startsWith("作为一个人工智能语言模型") }
        // This question gets a fixed answer on the page without another chat request.
        assertEquals(asked + 1, server.requests(CHAT).size)
    }

    @Test
    fun aReplyThatFailsLetsTheNextMessageBeSent() {
        logIn("13900000064")
        start()
        // The port is kept so the finally block can restart the server where the rest of the suite
        // expects it.
        val port = java.net.URI(server.url()).port
        server.stop()
        try {
            send("你好")
            // With the server down, the placeholder reply stays as the last message.
            waitUntil { model.trainersMessages.value.last().content == "..." }
            // Until the failure is handled, 发送 keeps the text; then it is sent.
            compose.onNode(hasSetTextAction()).performTextInput("再问")
            // Clicks are repeated while the clock advances, because a click before the failure is
            // handled leaves the text unsent.
            until { compose.onNodeWithText("发送").performClick(); stored().any { it.content == "再问" } }
        } finally {
            server.start(port)
        }
    }

    @Test
    fun sendIsGatedByEmptyInputLoginAndFreeTries() {
        // No login here: the gates are checked in order, from empty input to login to free tries.
        start()
        send("")
        assertTrue(shown("发送内容不能为空~"))
        val seen = pagesOpened()
        send("你好")
        waitUntil { seen.isNotEmpty() }
        assertEquals("login", seen.last())

        logIn("13900000062")
        // Three used tries exhaust the free ones, so the page sends the user to the VIP page
        // instead of the model.
        SPStaticUtils.put("generate_num", 3)
        send("你好")
        waitUntil { seen.size == 2 }
        assertEquals("/open_vip", seen.last())
        vipInfo.value = VipInfo("1", 1)
        send("你好")
        waitUntil { seen.size == 3 }
        assertEquals("/open_vip", seen.last())
        // No gated send stores anything.
        assertTrue(stored().isEmpty())
    }

    @Test
    fun conversationsAreStoredAndOpenedFromTheDrawerByDate() {
        logIn("13900000063")
        start()
        val first = model.conversationId.value
        send("第一句")
        waitUntil { SPStaticUtils.getInt("generate_num", 0) == 1 }

        compose.onNodeWithText("新对话").performClick()
        // 新对话 switches to a new conversation id with an empty list, so the opening greeting is not
        // shown there.
        waitUntil { model.conversationId.value != first && model.trainersMessages.value.isEmpty() }
        assertEquals(emptyList<Message>(), model.trainersMessages.value)
        compose.onNodeWithText("绝了这人怎么这样啊").assertDoesNotExist()
        send("第二句")
        waitUntil { SPStaticUtils.getInt("generate_num", 0) == 2 }
        assertEquals("第二句", stored().first().content)

        history().performClick()
        compose.waitForIdle()
        compose.onNodeWithText("对话记录").assertExists()
        // The drawer groups conversations under today's date.
        compose.onNodeWithText(DateUtils.getCurrentDate()).assertExists()
        compose.onNodeWithText("第一句").performClick()
        waitUntil { model.conversationId.value == first }
        compose.waitForIdle()
        // After reopening, the first sentence shows up in two nodes, while the second
        // conversation's text is gone.
        compose.onAllNodesWithText("第一句").assertCountEquals(2)
        compose.onNodeWithText("第二句").assertDoesNotExist()
    }

    @Test
    fun longPressCopiesAndTheGreenButtonLaunchesWeChat() {
        start()
        compose.onNodeWithText("绝了这人怎么这样啊").assertExists()
        compose.onNodeWithText("因为脑子进水了还忘记拧干").performTouchInput { longClick() }
        compose.onNodeWithText("复制").performClick()
        compose.waitForIdle()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The long-press menu copies exactly the message text.
        assertEquals("因为脑子进水了还忘记拧干", clipboard.primaryClip!!.getItemAt(0).text)
        assertTrue(shown("复制成功"))

        compose.onNodeWithText("微信").performClick()
        compose.waitForIdle()
        // Robolectric has no WeChat installed, so the green button only shows the toast.
        assertTrue(shown("未检测到微信，请先安装微信~"))
    }

    @Test
    fun keyboardServiceEventsReachThePage() {
        start()
        // Thirty rows with sendTime 1 to 30 and alternating sender; a list longer than the screen,
        // so scrolling matters.
        runBlocking { repeat(30) { dao.insertMessage(Message(conversationId = model.conversationId.value, content = "第${it}条", isSender = it % 2 == 0, sendTime = it + 1L)) } }
        compose.onNodeWithText("新对话").performClick()
        waitUntil { model.trainersMessages.value.isEmpty() }
        // Sends the event from the main thread, then runs the looper and Compose until the page
        // has reacted.
        fun post(event: Event) = CoroutineScope(Dispatchers.Main).launch { EventBus.sendEvent(event) }.also { waitUntil { true }; compose.waitForIdle() }
        // Posted while the list is empty, the event must not fail the page.
        post(TrainersConversationMessageEvent)
        history().performClick()
        compose.waitForIdle()
        compose.onNodeWithText("第0条").performClick()
        waitUntil { model.trainersMessages.value.size == 30 }
        compose.waitForIdle()
        until { compose.onAllNodesWithText("第29条").fetchSemanticsNodes().isNotEmpty() }
        // Scrolling the list to the top takes the newest row off screen, so the next event's
        // effect is visible.
        compose.onNodeWithText("第29条").onParent().performScrollToIndex(0)
        compose.onNodeWithText("第29条").assertDoesNotExist()
        post(TrainersConversationMessageEvent)
        // The event brings the newest message back into view.
        until { compose.onAllNodesWithText("第29条").fetchSemanticsNodes().isNotEmpty() }

        fun trainersEntries() = nav.currentBackStack.value.count { it.destination.route == "/trainers" }
        post(EditBulletChatEvent)
        post(EditReplacementTagEvent)
        app.sendBroadcast(Intent("com.example.IPC_BROADCAST").setPackage(app.packageName))
        // The start entry plus the two edit events and the broadcast together leave four /trainers
        // entries on the back stack.
        waitUntil { trainersEntries() == 4 }

        val pickers = PickerShadow.pickers
        post(ShowInputMethodSelectEvent)
        // The select event reaches InputMethodManager.showInputMethodPicker exactly once.
        assertEquals(pickers + 1, PickerShadow.pickers)
    }
}
