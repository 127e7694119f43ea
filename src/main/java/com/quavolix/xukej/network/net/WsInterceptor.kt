/*
 * Logs each HTTP exchange in debug mode. The request is sent first, and then the method, URL, form
 * or JSON parameters and response body are written between start and end banners. The response
 * body is read from a buffered copy, so the converter can still read it afterwards. When
 * RetrofitUtils.isEncrypt is set, only the code, msg and decoded data field of the response are
 * printed.
 */
package com.quavolix.xukej.network.net

import androidx.collection.ArrayMap
import com.blankj.utilcode.util.TimeUtils
import java.io.IOException
import java.nio.charset.Charset
import java.util.Locale
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import okio.BufferedSource
import org.json.JSONObject

/**
 * description:
 *  全局拦截器
 */
class WsInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val method = request.method.lowercase(Locale.getDefault()).trim()
        val now = TimeUtils.getNowString()
        // The call runs before the debug check, so logging never changes what is sent or returned.
        // An IOException from proceed propagates to the caller.
        val response: Response = chain.proceed(request)
        if (!Logs.debug) {
            return response
        }

        // Visit log requests are not logged
        if (request.url.toString().contains("initVisitLog", false)) {
            return response
        }
        val responseBody = response.body
        val source: BufferedSource? = responseBody?.source()
        // The whole body is read into the source buffer, and only a clone of that buffer is read.
        // This leaves the original bytes unconsumed for WsResponseConverter.
        source?.request(Long.MAX_VALUE) // Buffer the entire body.
        val buffer: Buffer? = source?.buffer
        var respStr: String? = null
        if (buffer != null)
            respStr = buffer.clone().readString(Charset.forName("UTF-8"))

        try {
            Logs.i("Http", "┌----------------------------------------start-${now}--------------------------------------------------┐")
            Logs.i("Http", "$method url:${request.url}")
            val reqBody = request.body
            when (reqBody) {
                is FormBody -> {
                    val reqMap = ArrayMap<String, String>()
                    for (i in 0 until reqBody.size) {
                        reqMap[reqBody.name(i)] = reqBody.value(i)
                    }
                    Logs.i("Http", "param：$reqMap}")
                }
                is JsonBody -> {
                    Logs.i("Http", "param：${reqBody.json}}")
                }
            }
            Logs.i("Http", "-------------------------------------------------------------------------------------------")
            if (RetrofitUtils.isEncrypt) {
                // A missing body yields "{}", so code, msg and data are looked up in an empty
                // object.
                val resp = JSONObject(respStr ?: "{}")
                Logs.i("Http", "code:${JUtils.getJNum(resp, "code")} msg:${JUtils.getJStr(resp, "msg")} data:${Encrypt.decode(JUtils.getJStr(resp, "data"),)}")
            } else {
                Logs.i("Http", "data:${respStr}")
            }
            Logs.i("Http", "└----------------------------------------end-${TimeUtils.getNowString()}--------------------------------------------------┘")
        } catch (e: Exception) {
            Logs.w("Http", "$method url:${request.url}")
            val reqBody = request.body
            when (reqBody) {
                is FormBody -> {
                    val reqMap = ArrayMap<String, String>()
                    for (i in 0 until reqBody.size) {
                        reqMap[reqBody.name(i)] = reqBody.value(i)
                    }
                    Logs.i("Http", "param：$reqMap}")
                }
                is JsonBody -> {
                    Logs.i("Http", "param：${reqBody.json}}")
                }
            }
            Logs.w("Http", e.localizedMessage.toString())
        }
        return response
    }
}
