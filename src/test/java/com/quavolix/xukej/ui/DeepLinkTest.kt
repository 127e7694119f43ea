package com.quavolix.xukej.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.quavolix.xukej.AppDriver
import com.quavolix.xukej.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The myapp://page links, at launch and while the app runs. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    @get:Rule
    val app = AppDriver(compose)

    private fun link(path: String) = Intent(Intent.ACTION_VIEW, Uri.parse("myapp://page$path")).setClass(app.app, MainActivity::class.java)

    private fun start(path: String?) {
        app.user()
        app.online()
        app.launch(path?.let { link(it) })
    }

    @Test
    fun anyOtherPathOpensTheHomePage() {
        start("/somewhere")
        app.waitFor("我的分类")
    }

    @Test
    fun theBulletChatLinkOpensItsEditPage() {
        start("/editbulletchat?is_delete=false&type=2&content=hi")
        app.waitFor("添加")
        // The content query parameter shows up on the edit page.
        app.waitFor("hi")
    }

    @Test
    fun aLinkThatArrivesWhileTheAppRunsOpensItsPage() {
        start(null)
        app.waitFor("我的分类")
        app.scenario.onActivity {
            val launched = it.intent
            // onNewIntent is not public, so it is made accessible and invoked by reflection.
            MainActivity::class.java.getDeclaredMethod("onNewIntent", Intent::class.java).apply { isAccessible = true }
                .invoke(it, link("/editbulletchat?is_delete=false&type=2&content=later"))
            // The test's scenario knows its activity by the intent it launched.
            it.intent = launched
        }
        app.waitFor("添加")
        app.waitFor("later")
    }
}
