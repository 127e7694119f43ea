/*
 * Tests the replacement area's pages in a bare compose host, without MainActivity. It builds a
 * NavHost with the same routes and arguments the app uses and gives each view model a repository
 * on the shared ChatDatabase DAO. open sets the content on its first call in a test, starting at
 * an empty /blank route, then navigates; later calls only navigate. Each test makes its own tag
 * through tag() because tests share the database, and seeded() waits for the first-run seed flag
 * where a test needs the default rows. Results are checked both on screen and in the database,
 * with until polling for up to ten seconds.
 */
package com.quavolix.xukej.ui.page.replacement

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.test.core.app.ApplicationProvider
import com.quavolix.xukej.StandIn
import com.quavolix.xukej.base.eventbus.EventBus
import com.quavolix.xukej.base.eventbus.ReplacementRefreshDataEvent
import com.quavolix.xukej.constant.Constants
import com.quavolix.xukej.room.database.ChatDatabase
import com.quavolix.xukej.room.entity.SentenceEntity
import com.quavolix.xukej.room.entity.TagEntity
import com.quavolix.xukej.ui.page.bulletchat.BulletChatPage
import com.quavolix.xukej.ui.page.bulletchat.BulletChatRepository
import com.quavolix.xukej.ui.page.bulletchat.BulletChatViewModel
import com.quavolix.xukej.ui.page.edit.EditOrDeletePage
import com.quavolix.xukej.ui.page.edit.EditOrDeleteRepository
import com.quavolix.xukej.ui.page.edit.EditOrDeleteViewModel
import com.quavolix.xukej.ui.page.resentment.ResentmentRepository
import com.quavolix.xukej.ui.page.resentment.ResentmentSortPage
import com.quavolix.xukej.ui.page.resentment.ResentmentSortViewModel
import com.quavolix.xukej.ui.theme.XukejTheme
import com.quavolix.xukej.utils.DataStoreUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** What the replacement area does, driven through its pages joined by navigation as the app joins them. */
@RunWith(RobolectricTestRunner::class)
class ReplacementPagesTest {
    /** The pages log to the backend: its stand-in, set before the app's request layer is first built. */
    private val backend = StandIn.server

    /** The compose rule's host activity, which this app's manifest does not declare. */
    @get:Rule(order = 0)
    val host = object : ExternalResource() {
        // Registers ComponentActivity with a launcher filter in the shadow package manager so that
        // the compose rule can start it.
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            val name = ComponentName(app, ComponentActivity::class.java)
            shadowOf(app.packageManager).addActivityIfNotPresent(name)
            shadowOf(app.packageManager).addIntentFilterForActivity(name, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
    }

    /**
     * order = 1 runs this rule after host, so the activity is already registered when the rule
     * launches it.
     */
    @get:Rule(order = 1)
    val rule = createComposeRule()
    /**
     * Opens the database while the test class is built, ahead of any test body or rule.
     */
    private val dao = ChatDatabase.getInstance(ApplicationProvider.getApplicationContext()).chatDao()
    /**
     * Assigned inside setContent on first composition, so it may only be read after open has run.
     */
    private lateinit var nav: NavHostController

    /** The area's routes with their pages, on the app's theme; view models built on the app's DAO. */
    private fun open(route: String) {
        // setContent may only be called once per compose rule, hence the guard. A second open
        // reuses the host and only navigates.
        if (!::nav.isInitialized) rule.setContent {
            XukejTheme {
                nav = rememberNavController()
                NavHost(nav, "/blank") {
                    composable("/blank") {}
                    // NavType.BoolType parses the path segments, so /my_replacement/false/false
                    // gives edit and showCreate both false.
                    composable("/my_replacement/{edit}/{showCreate}", listOf(navArgument("edit") { type = NavType.BoolType }, navArgument("showCreate") { type = NavType.BoolType })) {
                        MyReplacementPage(nav, it.arguments!!.getBoolean("edit"), it.arguments!!.getBoolean("showCreate"), viewModel { MyReplacementViewModel(MyReplacementRepository(dao)) })
                    }
                    composable("/replacement_category/{tagId}", listOf(navArgument("tagId") { type = NavType.IntType })) {
                        ReplacementCategoryPage(nav, it.arguments!!.getInt("tagId"), viewModel { ReplacementCategoryViewModel(ReplacementCategoryRepository(dao)) })
                    }
                    // content, tagId and sentenceId are optional query arguments that default to
                    // an empty string and 0, so /edit_or_delete/false/2 opens with tagId 0 and
                    // sentenceId 0.
                    composable(
                        "/edit_or_delete/{is_delete}/{type}?content={content}&tagId={tagId}&sentenceId={sentenceId}",
                        listOf(navArgument("is_delete") { type = NavType.BoolType }, navArgument("type") { type = NavType.IntType },
                            navArgument("content") { type = NavType.StringType; defaultValue = "" },
                            navArgument("tagId") { type = NavType.IntType; defaultValue = 0 }, navArgument("sentenceId") { type = NavType.IntType; defaultValue = 0 })
                    ) {
                        val a = it.arguments!!
                        EditOrDeletePage(nav, a.getBoolean("is_delete"), a.getInt("type"), a.getInt("tagId"), a.getInt("sentenceId"), a.getString("content"),
                            viewModel { EditOrDeleteViewModel(EditOrDeleteRepository(dao)) })
                    }
                    composable("/most_replacement") { MostReplacementPage(nav, viewModel { MostReplacementViewModel(MostReplacementRepository(dao)) }) }
                    composable("/bullet_chat") { BulletChatPage(nav, viewModel { BulletChatViewModel(BulletChatRepository(dao)) }) }
                    composable("/resentment_sort") { ResentmentSortPage(nav, viewModel { ResentmentSortViewModel(ResentmentRepository(dao)) }) }
                }
            }
        }
        // navigate has to run on the UI thread. waitForIdle lets the new page compose before the
        // caller looks for its nodes.
        rule.runOnUiThread { nav.navigate(route) }
        rule.waitForIdle()
    }

    /**
     * Returns the route pattern, such as /replacement_category/{tagId}, not the filled-in path.
     */
    private fun route() = nav.currentBackStackEntry?.destination?.route
    private fun text(t: String) = rule.onNodeWithText(t)
    /**
     * Polls done for up to 10 seconds. Each round lets compose settle and advances the main looper
     * 10 ms so coroutines and toasts can run. Any failure, timeout included, is rethrown as an
     * AssertionError naming the current route.
     */
    private fun until(done: () -> Boolean) = try {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            rule.waitForIdle()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    } catch (e: Throwable) { throw AssertionError("at ${route()}", e) }
    private fun seen(t: String) = until { rule.onAllNodesWithText(t).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Text of the most recent toast Robolectric recorded; tests compare it right after the action
     * that should show it.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun seeded() = runBlocking(Dispatchers.IO) {
        // Blocks until the first-run seed flag is set. Tests that read the default tags or
        // resentment lines call this first.
        until { DataStoreUtil.getBoolean(Constants.IS_INIT_REPLACEMENT_DATA) }
    }

    /** A tag of its own per test (tests share the app's database). */
    private fun tag(name: String, vararg sentences: String, userAdd: Boolean = false): Int = runBlocking(Dispatchers.IO) {
        val id = dao.insert(TagEntity(tagName = name, isUserAdd = userAdd, sortOrder = 99)).toInt()
        // Each sentence's sortOrder is its position, so tag("分类", "甲 一", "乙", "丙") stores 0, 1 and
        // 2 in that order.
        sentences.forEachIndexed { i, s -> dao.insert(SentenceEntity(tagId = id, sentence = s, sortOrder = i)) }
        id
    }

    /** Taps the select icon drawn left of a text ("全选"). */
    private fun tapLeftOf(t: String) = text(t).performTouchInput { click(Offset(-16.dp.toPx(), centerY)) }

    @Test
    fun firstRunSeedsTagsPhrasesAndResentmentLinesOnce() = runBlocking(Dispatchers.IO) {
        seeded()
        // Filtering keeps getAllTags' order, so the assertion also checks that the four tags come
        // back in this order.
        val tags = dao.getAllTags().filter { it.tagName in listOf("打招呼", "婉拒", "道谢", "收尾") }
        assertEquals(listOf("打招呼", "婉拒", "道谢", "收尾"), tags.map { it.tagName })
        assertEquals(listOf("早上好，今天也要元气满满", "好久不见，最近还好吗", "在吗？有件事想请教你"), dao.getSentencesByTagId(tags[0].id).map { it.sentence })
        // Six built-in resentment lines carry tips; user-added ones are left out of the count.
        assertEquals(6, dao.getAllResentments().count { it.tips.isNotEmpty() && !it.isUserAdd })
    }

    @Test
    fun myReplacementAddsOpensAndDeletesTags() {
        open("/my_replacement/false/false")
        text("添加标签").performClick()
        text("保存").performClick()
        // An empty name is refused with a toast, and the add dialog has to be opened again.
        assertEquals("标签名不能为空", toast())
        text("添加标签").performClick()
        text("请输入标签名称").performTextInput("工作日常长名字")  // 7 characters: refused whole
        // The counter stays at 0/6 because nothing was kept.
        text("0/6").assertExists()
        text("请输入标签名称").performTextInput("工作")
        // Two characters are kept and counted, giving 2/6.
        text("2/6").assertExists()
        text("保存").performClick()
        // The new tag shows with its sentence count in brackets: (0), since it has none yet.
        until { rule.onAllNodesWithText("工作(0)").fetchSemanticsNodes().isNotEmpty() }

        text("编辑").performClick()
        text("删除").performClick()
        // The second 删除 node appears once the first is tapped and confirms the deletion.
        rule.onAllNodesWithText("删除")[1].performClick()
        // With nothing selected, the deletion stops at a toast.
        assertEquals("请选择要删除的嘴替", toast())
        tapLeftOf("全选")
        text("删除").performClick()
        rule.onAllNodesWithText("删除")[1].performClick()
        // 全选 then delete must leave no user-added tag in the database.
        until { runBlocking(Dispatchers.IO) { dao.getAllTags().none { it.isUserAdd } } }
        seen("暂无内容")

        // open navigates again, so the page is composed afresh and lists the tag inserted here.
        val id = tag("旅行", "出发啦", userAdd = true)
        open("/my_replacement/false/false")
        seen("旅行(1)")
        text("旅行(1)").performClick()
        // Tapping a tag opens its category page with the tag's id as the argument.
        assertEquals("/replacement_category/{tagId}", route())
        assertEquals(id, nav.currentBackStackEntry?.arguments?.getInt("tagId"))
    }

    @Test
    fun categoryShowsSentencesInOrderOpensAddsAndDeletes() {
        val id = tag("分类", "甲 一", "乙", "丙")
        open("/replacement_category/$id")
        text("分类").assertExists()
        seen("丙")
        val ys = listOf("甲 一", "乙", "丙").map { text(it).fetchSemanticsNode().positionInRoot.y }
        // Sorted y positions equal to the listed order mean the rows are drawn top to bottom in
        // sortOrder.
        assertEquals(ys.sorted(), ys)

        text("甲 一").performClick()
        text("编辑").assertExists()
        text("甲 一").assertExists()  // the text field holds the sentence, space kept
        // Tapping a sentence opens the edit page for it, carrying its tag's id.
        assertEquals(id, nav.currentBackStackEntry?.arguments?.getInt("tagId"))
        // popBackStack on the UI thread returns to the category page without a back press.
        rule.runOnUiThread { nav.popBackStack() }
        text("添加语句").performClick()
        text("添加").assertExists()
        // 添加语句 opens the same edit page in add mode, with is_delete false.
        assertEquals(false, nav.currentBackStackEntry?.arguments?.getBoolean("is_delete"))
        rule.runOnUiThread { nav.popBackStack() }

        text("编辑").performClick()
        text("删除").performClick()
        rule.onAllNodesWithText("删除")[1].performClick()
        assertEquals("请选择要删除的内容", toast())
        tapLeftOf("全选")
        text("删除").performClick()
        rule.onAllNodesWithText("删除")[1].performClick()
        // After 全选 and confirming, every sentence of the tag must be gone from the database.
        until { runBlocking(Dispatchers.IO) { dao.getSentencesByTagId(id).isEmpty() } }
    }

    @Test
    fun contentsThatLoadAfterThePageOpensCanBeEdited() {
        val id = tag("后到", "一", "二")
        open("/replacement_category/$id")
        seen("二")
        // Each row gets its select box (the selection list follows the contents).
        text("编辑").performClick()
        // 取消 shows that edit mode opened with the late-loaded rows in place.
        text("取消").assertExists()
    }

    @Test
    fun aSentenceDraggedBelowTheNextKeepsItsNewPlace() {
        val id = tag("拖动", "甲", "乙", "丙")
        open("/replacement_category/$id")
        seen("丙")
        // Holding for about one second starts the drag. Ten moves of a fifth of the row height
        // each carry 甲 two row heights down, past 乙.
        text("甲").performTouchInput {
            down(center)
            advanceEventTime(1_000)
            repeat(10) { moveBy(Offset(0f, height / 5f)) }
            up()
        }
        // The new order must reach the database, not only the screen.
        until { runBlocking(Dispatchers.IO) { dao.getSentencesByTagId(id) }.map { it.sentence } == listOf("乙", "甲", "丙") }
    }

    @Test
    fun editPageAddsUpdatesAndDeletesSentencesAndBulletChats() {
        val id = tag("编辑页")
        open("/replacement_category/$id")
        text("添加语句").performClick()
        text("确定").performClick()
        assertEquals("内容不能为空", toast())
        // 501 characters exceed the 500 limit and are dropped whole, so the counter stays at
        // 0/500.
        text("未输入").performTextInput("x".repeat(501))
        text("0/500").assertExists()
        text("未输入").performTextInput("新的一句")
        // 新的一句 is four characters, hence 4/500.
        text("4/500").assertExists()
        text("确定").performClick()
        until { route() == "/replacement_category/{tagId}" }
        // single() also checks that exactly one row was written.
        val added = runBlocking(Dispatchers.IO) { dao.getSentencesByTagId(id) }.single()
        assertEquals("新的一句", added.sentence)

        seen("新的一句")  // the list reloads after the page closes
        text("新的一句").performClick()
        text("编辑").assertExists()
        text("新的一句").performTextReplacement("新的一句！")
        // The edit is stored once, with one refresh, while the page is still closing (not again on
        // each change it makes itself).
        val refreshes = mutableListOf<ReplacementRefreshDataEvent>()
        // Collects refresh events on the main dispatcher while the edit is saved.
        val watch = CoroutineScope(Dispatchers.Main).launch { EventBus.observeEvents<ReplacementRefreshDataEvent>().collect { refreshes += it } }
        // With autoAdvance off, frames and animations stop, which holds the page mid-close for the
        // half-second window below.
        rule.mainClock.autoAdvance = false
        text("确定").performClick()
        until { refreshes.isNotEmpty() }
        (System.currentTimeMillis() + 500).let { end -> until { System.currentTimeMillis() > end } }
        rule.mainClock.autoAdvance = true
        watch.cancel()
        // Exactly one refresh arrived in that half second.
        assertEquals(1, refreshes.size)
        until { route() == "/replacement_category/{tagId}" }
        assertEquals(listOf("新的一句！"), runBlocking(Dispatchers.IO) { dao.getSentencesByTagId(id) }.map { it.sentence })
        seen("新的一句！")
        text("新的一句！").performClick()
        text("删除").performClick()
        rule.onAllNodesWithText("删除")[1].performClick()
        until { route() == "/replacement_category/{tagId}" && runBlocking(Dispatchers.IO) { dao.getSentencesByTagId(id).isEmpty() } }

        // Type 2 with no tagId adds a bullet chat. After saving, the page pops back to the
        // category page under it on the stack.
        open("/edit_or_delete/false/2")
        text("未输入").performTextInput("弹幕丁")
        text("确定").performClick()
        until { route() == "/replacement_category/{tagId}" }
        val chat = runBlocking(Dispatchers.IO) { dao.getAllBulletChats() }.single { it.bulletChatContent == "弹幕丁" }
        // Delete mode gets the chat's text through content and its id through sentenceId.
        open("/edit_or_delete/true/2?content=弹幕丁&sentenceId=${chat.id}")
        text("删除").performClick()
        rule.onAllNodesWithText("删除")[1].performClick()
        until { runBlocking(Dispatchers.IO) { dao.getAllBulletChats().none { it.id == chat.id } } }
    }

    @Test
    fun mostReplacementAddsSavesAndDeletesTags() {
        seeded()
        // sortOrder -5 puts 置顶 first, so the first 删除 tile below is its own.
        runBlocking(Dispatchers.IO) { dao.insert(TagEntity(tagName = "置顶", sortOrder = -5)) }
        open("/most_replacement")
        text("打招呼").assertExists()
        // 十 is the text of the add button.
        text("十").performClick()
        text("新建标签").assertExists()
        text("请输入标签名称").performTextInput("常用")
        text("保存").performClick()
        // Pops the add page; the list must pick up 常用 without being reopened.
        rule.runOnUiThread { nav.popBackStack() }
        until { rule.onAllNodesWithText("常用").fetchSemanticsNodes().isNotEmpty() }  // the subscriber reloaded

        text("保存").performClick()
        until { toast() == "保存成功" }
        rule.onAllNodesWithContentDescription("删除")[0].performClick()  // the first tile
        until { runBlocking(Dispatchers.IO) { dao.getAllTags().none { it.tagName == "置顶" } } }
    }

    @Test
    fun bulletChatsAreAddedSavedInOrderAndDeleted() {
        open("/bullet_chat")
        listOf("弹幕甲", "弹幕乙").forEach {
            text("十").performClick()
            text("未输入").performTextInput(it)
            text("确定").performClick()
            until { route() == "/bullet_chat" && rule.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }
        }
        // Writes each sortOrder as 9 minus itself, reversing the stored order behind the page (for
        // example 0 and 1 become 9 and 8). 保存 must then write back the order shown, 弹幕甲 before
        // 弹幕乙.
        runBlocking(Dispatchers.IO) { dao.getAllBulletChats().forEach { dao.updateBulletChatSortOrder(it.id, 9 - it.sortOrder) } }
        text("保存").performClick()
        until { toast() == "保存成功" }
        until { runBlocking(Dispatchers.IO) { dao.getAllBulletChats().sortedBy { it.sortOrder }.map { it.bulletChatContent } == listOf("弹幕甲", "弹幕乙") } }
        // The first delete icon belongs to 弹幕甲, the first chat on screen.
        rule.onAllNodesWithContentDescription("删除")[0].performClick()
        until { rule.onAllNodesWithText("弹幕甲").fetchSemanticsNodes().isEmpty() }
        assertEquals(listOf("弹幕乙"), runBlocking(Dispatchers.IO) { dao.getAllBulletChats() }.map { it.bulletChatContent })
    }

    @Test
    fun resentmentOrderShownIsSavedForTheKeyboard() {
        seeded()
        open("/resentment_sort")
        text("阴阳怪气").assertExists()
        // Setting every sortOrder to 9 erases the stored order, so after 保存 the first three can
        // only come from the order the page shows.
        runBlocking(Dispatchers.IO) { dao.getAllResentments().forEach { dao.updateResentmentSortOrder(it.id, 9) } }
        text("保存").performClick()
        until { toast() == "保存成功" }
        until { runBlocking(Dispatchers.IO) { dao.getAllResentments().sortedBy { it.sortOrder }.map { it.resentmentContent }.take(3) == listOf("阴阳怪气", "以牙还牙", "冷静反驳") } }
    }
}
