package com.quavolix.xukej

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README, "Start"): runs the app as a new user sees it, from the splash and the
 * agreement through the guide to the home page, with the backend stand-in. Each screen is saved
 * under target/screens/ and its texts are printed. Run it alone: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()
    @get:Rule
    val app = AppDriver(compose)
    private var count = 0
    private val screens = File(System.getProperty("screens.dir", "target/screens"))

    @Test
    fun start() {
        println("backend stand-in: " + StandIn.server.url())
        app.user(agreed = false, firstLaunch = true, isNew = true, firstStart = true, firstVip = true, hasOverlay = false)
        app.online()
        screens.listFiles()?.forEach { it.delete() }
        app.launch()
        show("splash-agreement", hasText("同意并继续"))
        tap("同意并继续")
        for ((page, label) in listOf("guide-1" to "下一页", "guide-2" to "下一页", "guide-3" to "继续", "guide-4" to "继续")) {
            show(page, hasText(label))
            tap(label)
        }
        show("start-keyboard-1", hasText("下一步"))
        tap("下一步")
        show("start-keyboard-2", hasText("开始使用暴冲输入法"))
        tap("开始使用暴冲输入法")
        // The picture guide: five full-screen pictures, a tap each.
        for (picture in 1..5) {
            show("new-$picture", hasClickAction())
            compose.onAllNodes(hasClickAction()).onFirst().performClick()
        }
        // The VIP offer a new user gets once; its close icon leads back home.
        show("buy-vip", hasText("付款方式"))
        compose.onAllNodes(hasClickAction() and hasContentDescription("")).onFirst().performClick()
        show("home-overlay-permission", hasText("开启权限"))
        tap("取消")
        show("home", hasText("我的分类"))
    }

    /** Waits until a node matching what is on screen, then saves the screen and prints its texts. */
    private fun show(name: String, what: SemanticsMatcher) {
        // A new page has to be up: the one before it may match as well.
        app.idle()
        app.waitFor(what)
        val file = File(screens, "%02d-%s.png".format(++count, name))
        screenshot(file)
        println("== screen ${file.name}: " + texts().joinToString(" | "))
    }

    private fun tap(text: String) = app.tap(text)

    private fun texts() = app.texts()

    /** Draws the activity's window and every window above it (dialogs) into one PNG. */
    private fun screenshot(file: File) {
        file.parentFile.mkdirs()
        app.scenario.onActivity { activity ->
            val decor = activity.window.decorView
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            for (view in windowViews()) {
                val params = view.layoutParams as? WindowManager.LayoutParams
                if (view !== decor && params != null && params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                    canvas.drawColor(Color.argb((params.dimAmount * 255).toInt(), 0, 0, 0))
                }
                // Robolectric places every window at the top left; a smaller one (a dialog) is drawn
                // centred, as on a device.
                canvas.save()
                canvas.translate((decor.width - view.width) / 2f, (decor.height - view.height) / 2f)
                view.draw(canvas)
                canvas.restore()
            }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun windowViews(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        return (global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>).toList()
    }
}
