/*
 * Checks that login and payment answers, sent through MMessageActV2 the way WeChat addresses an
 * app, resolve to the app's wxapi entry activities. It also checks they reach the LoginUtils and
 * PayUtils listeners and that each activity then finishes. answer() sends the message, checks
 * which activity the intent resolves to, creates that activity and gives it the response. Each
 * listener is set before its answer, and tearDown clears both because they are static and would
 * carry into other tests.
 */
package com.dalbevel.tianxu.wxapi

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.quavolix.xukej.network.LoginUtils
import com.quavolix.xukej.network.PayUtils
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** WeChat answers an app at <application id>.wxapi.WXEntryActivity (login) and .WXPayEntryActivity (payment). */
@RunWith(RobolectricTestRunner::class)
class WXEntryActivitiesTest {
    /**
     * The Robolectric application, whose package name the test expects to be the WeChat-addressed
     * one.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun tearDown() {
        LoginUtils.weiChatCodeListener = null
        PayUtils.weiChatPayListener = null
    }

    /**
     * Addresses [resp] as WeChat does, to [className] of the app's package (null: WeChat's default entry), starts the
     * activity that resolves and hands it the response (only WeChat itself can sign the intent it reads).
     */
    private fun answer(className: String?, resp: BaseResp): Activity {
        // send starts an activity through the context. Robolectric records that intent instead of
        // launching it, and nextStartedActivity takes it off the queue.
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = className
            // toBundle writes the response's fields into the bundle, so the intent carries the
            // same errCode and code.
            bundle = Bundle().also { resp.toBundle(it) }
        })
        val intent = shadowOf(app).nextStartedActivity
        // The !! fails the test when no activity in the manifest matches the intent.
        val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        // A null className expects WeChat's default entry, WXEntryActivity.
        assertEquals(className ?: "com.dalbevel.tianxu.wxapi.WXEntryActivity", info.name)
        assertEquals(ComponentName("com.dalbevel.tianxu", info.name), intent.component)
        // Class.forName gives a Class<*>, so the cast is unchecked. setup() runs create, start and
        // resume.
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>, intent).setup().get()
        (activity as IWXAPIEventHandler).onResp(resp)
        return activity
    }

    @Test
    fun weChatsLoginAndPaymentAnswersReachTheAppsEntryActivities() {
        // The application id must equal the package holding the wxapi activities, since WeChat
        // builds the target class from it.
        assertEquals("com.dalbevel.tianxu", app.packageName)
        var login: Pair<Int, String?>? = null
        LoginUtils.weiChatCodeListener = { code, str -> login = code to str }
        val entry = answer(null, SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wx-code" })
        assertEquals(BaseResp.ErrCode.ERR_OK to "wx-code", login)
        // isFinishing is true only if the activity called finish after handling the answer.
        assertTrue(entry.isFinishing)

        var paid: Int? = null
        PayUtils.weiChatPayListener = { paid = it }
        // The cancel code reaches the pay listener unchanged, as a plain Int.
        val payEntry = answer("com.dalbevel.tianxu.wxapi.WXPayEntryActivity", PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, paid)
        assertTrue(payEntry.isFinishing)
    }
}
