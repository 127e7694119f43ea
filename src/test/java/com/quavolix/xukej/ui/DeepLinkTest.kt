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

/**
 * Job 5: myapp://page links. The pages of /my_replacement and /edit_or_delete are still TODO() in
 * AppNavHost for their own issues, so reaching one shows as its NotImplementedError; once a page is
 * written, wait for its text instead.
 */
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
        app.waitFor("hi")
    }
}
