/*
 * Walks the feedback and report forms from the 我的 tab, checking the toast for each missing field.
 * It attaches a picture through the permission prompt and the document picker, then checks what
 * the userInfo/feedback request carried. open reaches a menu entry; node scrolls the form's list
 * until a matcher shows, and press and type act on that node, then let the app settle. addImage
 * answers the prompt twice, denying first and allowing second, and returns a picture from Photos
 * as the picker's result.
 */
package com.quavolix.xukej.ui

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import android.view.MotionEvent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import com.quavolix.xukej.AppDriver
import com.quavolix.xukej.StandIn
import java.io.ByteArrayInputStream
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The feedback and report forms, reached from the 我的 menu. */
@RunWith(RobolectricTestRunner::class)
class FeedbackReportTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val app = AppDriver(compose)

    /** The document provider the picker would answer from: one picture, shot.png. */
    class Photos : ContentProvider() {
        override fun onCreate() = true
        // Answers any uri with one row whose display name is the uri's last segment, so the page
        // sees the name shot.png.
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    private fun open(entry: String) {
        app.user()
        app.online()
        app.launch()
        app.waitFor("我的分类")
        app.tap("我的")
        // As in MineTest: the menu's lower rows may lie under the tab bar.
        list().performScrollToIndex(3)
        // Sent as a semantics action rather than a touch, so a row lying under the tab bar still
        // receives it.
        compose.onAllNodes(hasText(entry)).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        app.idle()
    }

    /**
     * The first scrollable list on screen, which is the form's list once open has run.
     */
    private fun list() = compose.onAllNodes(hasScrollToIndexAction()).onFirst()

    /**
     * Scrolls the list until a node matching what is shown, then returns the first such node.
     */
    private fun node(what: SemanticsMatcher) = list().performScrollToNode(what).let { compose.onAllNodes(what).onFirst() }

    private fun press(text: String) {
        node(hasText(text)).performClick()
        app.idle()
    }

    /** Fills the field that shows [shown] (its placeholder or its text). */
    private fun type(shown: String, text: String) {
        // Matching the set-text action as well as the text picks the field, not a label with the
        // same words; after replacement the field shows the new text, so later calls name it by
        // that text.
        node(hasSetTextAction() and hasText(shown)).performTextReplacement(text)
        app.idle()
    }

    /** Answers the system's permission prompt as Android 13 and later do: the legacy storage permissions are never granted. */
    private fun answer(allow: Boolean) = app.scenario.onActivity {
        // Takes started activities in order until the permission request, skipping any that were
        // started before it.
        val asked = generateSequence { shadowOf(it).nextStartedActivityForResult }.first { r -> r.intent.action == "android.content.pm.action.REQUEST_PERMISSIONS" }
        val names = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        // Allowed grants every name except those ending in _EXTERNAL_STORAGE, while denied grants
        // none.
        val granted = names.map { p -> allow && !p.endsWith("_EXTERNAL_STORAGE") }
        shadowOf(app.app).grantPermissions(*names.filterIndexed { i, _ -> granted[i] }.toTypedArray())
        // The result holds 0 for each granted name and -1 for each denied one, in the order asked.
        shadowOf(it).receiveResult(asked.intent, Activity.RESULT_OK, Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { i -> if (granted[i]) 0 else -1 }))
    }

    /**
     * Taps the picture at list item [item]: the explanation shows while the system asks. Denied, a tap beside it
     * closes it; asked again and allowed, the picker opens.
     */
    private fun addImage(item: Int) {
        // Photos is registered for this authority, and the picture's bytes come from the stream
        // registered for the uri.
        val picked = Uri.parse("content://com.quavolix.xukej.test.photos/shot.png")
        Robolectric.setupContentProvider(Photos::class.java, picked.authority)
        shadowOf(app.app.contentResolver).registerInputStream(picked, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        list().performScrollToIndex(item)
        // The picture button is taken as the last clickable node with an empty content
        // description.
        compose.onAllNodes(hasClickAction() and hasContentDescription("")).onLast().performClick()
        app.waitFor("用于获取详细问题")
        answer(allow = false)
        app.idle()
        // Reaches the root view of the window that holds the explanation, so a touch outside it
        // can be sent there.
        val popup = (compose.onNode(hasText("用于获取详细问题")).fetchSemanticsNode().root as ViewRootForTest).view.rootView
        popup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0f, 0f, 0))
        app.waitFor(hasText("用于获取详细问题"), gone = true)
        // Tapping again asks again, and this time the permissions are granted.
        compose.onAllNodes(hasClickAction() and hasContentDescription("")).onLast().performClick()
        app.waitFor("用于获取详细问题")
        answer(allow = true)
        app.waitFor(hasText("用于获取详细问题"), gone = true)
        app.scenario.onActivity {
            val picker = generateSequence { shadowOf(it).nextStartedActivityForResult }.first { r -> r.intent.action == Intent.ACTION_OPEN_DOCUMENT }
            // The picker is expected to offer JPEG and PNG only, in that order.
            assertEquals(listOf("image/jpeg", "image/png"), picker.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.toList())
            shadowOf(it).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picked))
        }
        app.idle()
        // The page copies the picked picture into the cache; the copy is removed again.
        assertTrue(File(app.app.externalCacheDir, "shot.png").delete())
    }

    /**
     * Compares only the phone and content fields of the last feedback request.
     */
    private fun sent() = StandIn.server.requests("userInfo/feedback").last().filterKeys { it == "userPhone" || it == "feedbackContent" }

    @Test
    fun feedbackChecksTheFormAndSendsItThenGoesBack() {
        open("意见反馈")
        app.waitFor("您的宝贵意见能帮助我们做得更好")
        press("闪退")
        press("提交")
        // Empty content is refused before the contact field is checked.
        assertEquals("请输入反馈内容", app.toast())
        // Blank content passes the page's check; the server refuses it below.
        type("请填写您遇到的问题或建议，以描述 1000 字以内", "  ")
        press("提交")
        assertEquals("请输入联系方式", app.toast())
        // Index in the feedback list that addImage scrolls to before it taps the picture.
        addImage(11)
        type("请留下您的QQ、微信号、邮箱等联系方式", "QQ 10001")
        press("提交")
        // The reply arrives asynchronously, so the toast is awaited rather than read at once.
        app.until { app.toast() == "反馈内容不能为空" }
        // The content field now shows the two spaces typed earlier, so it is found by them.
        type("  ", "打开就闪退")
        press("提交")
        app.until { app.toast() == "已收到反馈内容~" }
        assertEquals(mapOf("userPhone" to "QQ 10001", "feedbackContent" to "打开就闪退"), sent())
        // After a successful send the form closes, and the 我的 page with 关于我们 shows again.
        app.waitFor(hasText("您的宝贵意见能帮助我们做得更好"), gone = true)
        app.waitFor("关于我们")
    }

    @Test
    fun reportTypesOpenTheirFormWhichIsSentLikeFeedback() {
        open("投诉举报")
        app.waitFor("色情低俗")
        // This title holds "/", which would split the route unless encoded.
        press("疑似/教唆自残自杀")
        // The form title repeats the chosen type whole, slash included.
        app.waitFor("举报理由:疑似/教唆自残自杀")
        press("教唆自杀")
        press("提交")
        assertEquals("请输入反馈内容", app.toast())
        type("请输入举报内容", "有人教唆自杀")
        press("提交")
        assertEquals("请输入联系方式", app.toast())
        // Index of the picture item in the report form's list.
        addImage(15)
        type("留下您的联系方式，方便更好的为您解决问题哦~", "13800001111")
        press("提交")
        app.until { app.toast() == "已收到反馈内容~" }
        assertEquals(mapOf("userPhone" to "13800001111", "feedbackContent" to "有人教唆自杀"), sent())
        // After sending, the form closes and the list of report types shows again.
        app.waitFor(hasText("举报理由:疑似/教唆自残自杀"), gone = true)
        app.waitFor("疑似/教唆自残自杀")
    }
}
