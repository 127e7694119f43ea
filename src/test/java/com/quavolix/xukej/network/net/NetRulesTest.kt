/*
 * Runs HostInterceptor through a real OkHttp client against a MockWebServer, and runs
 * WsResponseConverter and DefaultObserver directly on text and on wrapper objects. Requests with
 * the HOST header are checked for signing headers, the user token and the public fields added to
 * the form or query. A request without that header is checked for the visitor token and an
 * unchanged body. Replies are checked for their success flag, message and data; data that is not
 * an object is decrypted with AES/CBC using Config's key and IV. Config.userInfo is global, so
 * each test sets it for itself.
 */
package com.quavolix.xukej.network.net

import com.blankj.utilcode.util.EncryptUtils
import com.quavolix.xukej.data.Config
import com.quavolix.xukej.data.bean.UserInfo
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The request and reply rules of the HTTP stack: HostInterceptor, WsResponseConverter and DefaultObserver. */
@RunWith(RobolectricTestRunner::class)
class NetRulesTest {
    /**
     * One server per test instance; tearDown shuts it down after each test.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    /**
     * The interceptor is the client's only one, and the response is closed at once because only
     * the captured request is checked.
     */
    private fun send(request: Request) =
        OkHttpClient.Builder().addInterceptor(HostInterceptor()).build().newCall(request).execute().close()

    @Test
    fun hostRequestIsSignedAndItsFormIsSentAsJsonWithThePublicFields() {
        server.enqueue(MockResponse().setBody("{}"))
        Config.userInfo = UserInfo(appUserToken = "tok-1", userId = "u-1")
        // With HOST set to "api,json", the test expects the form fields to arrive as a JSON body.
        send(Request.Builder().url(server.url("/rest/sendCode")).header(HostInterceptor.HOST, "api,json")
            .post(FormBody.Builder().add("phoneNumber", "13800000000").build()).build())

        val sent = server.takeRequest()
        val timestamp = sent.getHeader("timestamp")!!
        val nonce = sent.getHeader("nonce")!!
        // The nonce is expected to be exactly nine digits.
        assertTrue(nonce.matches(Regex("\\d{9}")))
        // sign is the MD5 hex of headerPrefix, timestamp, nonce and "1.0" joined in that order, so
        // changing any part or the order changes it.
        assertEquals(EncryptUtils.encryptMD5ToString(Config.headerPrefix() + timestamp + nonce + "1.0"), sent.getHeader("sign"))
        assertEquals("tok-1", sent.getHeader("appUserToken"))
        val body = JSONObject(sent.body.readUtf8())
        assertEquals("13800000000", body.getString("phoneNumber"))
        // Besides the form field, the body gains the fixed appId, the platform and channel fields,
        // and the logged-in userId.
        assertEquals(10041, body.getInt("appId"))
        assertEquals("official", body.getString("plateformId"))
        assertEquals("official", body.getString("channelId"))
        assertEquals("u-1", body.getString("userId"))
    }

    @Test
    fun hostGetKeepsItsPathAndQueryAndGetsThePublicFields() {
        server.enqueue(MockResponse().setBody("{}"))
        // The server's /app/ base is given through this property, and the earlier value is put
        // back in finally.
        val configured = System.getProperty("xukej.server.url")
        System.setProperty("xukej.server.url", server.url("/app/").toString())
        try {
            send(Request.Builder().url(server.url("/app/list?page=2")).header(HostInterceptor.HOST, "api").get().build())
        } finally {
            System.setProperty("xukej.server.url", configured)
        }

        // A GET keeps its path and its own query, and gains appId as a query parameter.
        val sent = server.takeRequest().requestUrl!!
        assertEquals("/app/list", sent.encodedPath)
        assertEquals("2", sent.queryParameter("page"))
        assertEquals("10041", sent.queryParameter("appId"))
    }

    @Test
    fun loggedOutRequestCarriesTheVisitorTokenAndKeepsItsBody() {
        server.enqueue(MockResponse().setBody("{}"))
        // With no user logged in, the interim token set here goes out as appUserToken.
        Config.userInfo = null
        Config.setInterimToken("visitor-1")
        send(Request.Builder().url(server.url("/plain")).post(FormBody.Builder().add("a", "1").build()).build())

        val sent = server.takeRequest()
        assertEquals("visitor-1", sent.getHeader("appUserToken"))
        // Without the HOST header, the form stays url-encoded and unchanged.
        assertEquals("a=1", sent.body.readUtf8())
    }

    /**
     * Feeds the text straight to the converter, with no HTTP call.
     */
    private fun convert(text: String) = WsResponseConverter().convert(text.toResponseBody())

    @Test
    fun replyEnvelopeGivesSuccessCodeMessageAndObjectData() {
        // Both 0 and 200 count as success, and object data comes back as JSON text; 500 fails and
        // keeps its msg.
        assertTrue(convert("""{"code":0,"msg":"","data":{"a":1}}""").success)
        val ok = convert("""{"code":200,"msg":"ok","data":{"a":1}}""")
        assertTrue(ok.success)
        assertEquals(1, JSONObject(ok.data).getInt("a"))
        val failed = convert("""{"code":500,"msg":"bad","data":{}}""")
        assertFalse(failed.success)
        assertEquals("bad", failed.msg)
    }

    @Test
    fun replyDataThatIsNoObjectIsDecryptedWithTheConfiguredKey() {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        // Encrypts the way the converter is expected to decrypt: AES/CBC/PKCS5 with Config's key
        // and IV as raw bytes, then Base64.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(Config.aesKey().toByteArray(), "AES"), IvParameterSpec(Config.aesIv().toByteArray()))
        val data = Base64.getEncoder().encodeToString(cipher.doFinal("""[{"payType":"wx"}]""".toByteArray()))

        assertEquals("""[{"payType":"wx"}]""", convert("""{"code":0,"msg":"","data":"$data"}""").data)
        // String data that does not decrypt gives an empty string rather than an error.
        assertEquals("", convert("""{"code":0,"msg":"","data":"not-encrypted"}""").data)
    }

    @Test
    fun logoutCodeEndsTheSessionAndNoHandlerSeesTheReply() {
        Config.userInfo = UserInfo(appUserToken = "tok-2", userId = "u-2")
        val seen = mutableListOf<Int>()
        // onResponse records the code and onResponseNext records its negative, so seen shows which
        // handler ran; with code 0 both run, and since -0 is 0 the list reads [0, 0].
        val observer = object : DefaultObserver() {
            override fun onResponse(responseData: ResponseWrapper) { seen += responseData.code }
            override fun onResponseNext(t: ResponseWrapper) { seen += -t.code }
        }
        observer.onNext(ResponseWrapper().apply { code = 0; success = true })
        assertEquals(listOf(0, 0), seen)
        assertTrue(Config.isLogin())

        // This code ends the session, and neither handler records anything.
        observer.onNext(ResponseWrapper().apply { code = 9973 })
        assertFalse(Config.isLogin())
        assertEquals(listOf(0, 0), seen)

        // A connection failure reaches onResponseNext as a wrapper carrying CONNECT_ERROR's code.
        observer.onError(java.net.ConnectException())
        assertEquals(-ExceptionReason.CONNECT_ERROR.code, seen.last())
    }
}
