package com.quavolix.xukej

import android.os.Looper
import backend.BackendServer
import com.quavolix.xukej.data.Config
import com.quavolix.xukej.data.userData
import com.quavolix.xukej.network.LoginUtils
import com.quavolix.xukej.network.LoginUtils.LoginState
import com.quavolix.xukej.network.net.RetrofitUtils
import com.quavolix.xukej.network.net.api.Api
import com.quavolix.xukej.network.net.get
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** The backend and LLM stand-in, one per test sandbox, with the app's server and AI settings pointed at it. */
object StandIn {
    val server: BackendServer = BackendServer(System.getProperty("xukej.aes.key"), System.getProperty("xukej.aes.iv")).start()

    init {
        System.setProperty("xukej.server.url", server.url())
        System.setProperty("xukej.ai.url", server.url())
    }

    /** Runs the main looper until [done] holds: requests run on Rx's io threads, their callbacks on the main thread, some after a delay. */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    /**
     * Logs in by SMS as the login dialog does: sends the code, reads it from the stand-in's "SMS", logs in,
     * and waits for the user info the login fetches (arriving later, it would undo a state a test sets).
     */
    fun logIn(phone: String, listener: (Int, String?) -> Unit = { _, _ -> }) {
        RetrofitUtils.api(Api::class.java).sendCode(phone).get { }
        waitUntil { server.lastSmsCode(phone) != null }
        var ended = false
        LoginUtils.smsLogin(phone, server.lastSmsCode(phone)) { code, msg -> ended = ended || code == LoginState.LOGIN_END; listener(code, msg) }
        waitUntil { ended && Config.isLogin() && userData.value?.phone == phone }
    }
}
