/*
 * Rewrites each outgoing OkHttp request before it is sent. It adds version, timestamp, nonce, an
 * MD5 signature and a user token as headers. When the request carries a "host" header, that header
 * is removed, and its comma-separated entries choose a replacement base URL from HOST_URL and
 * decide how the common fields (appId, optional deviceCode, plateformId, channelId, userId) are
 * added. POST and PUT bodies become JSON when an entry is "json" and form data otherwise, while
 * GET and DELETE get the fields added to the query. Requests without the header keep their URL and
 * body.
 */
package com.quavolix.xukej.network.net

import androidx.collection.ArrayMap
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import kotlin.random.asKotlinRandom
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.security.SecureRandom
import java.util.Locale

class HostInterceptor : Interceptor {
    companion object {
        const val HOST = "host"
        /**
         * Keys are the first entry of a request's "host" header. Only the scheme, host and port of
         * each value are used, and a value that does not parse as an HttpUrl leaves the URL
         * unchanged.
         */
        val HOST_URL = ArrayMap<String, String>()
        private val nonceRandom = SecureRandom().asKotlinRandom()
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val requestBuilder = request.newBuilder().header("versionCode", AppUtils.getAppVersionCode().toString())
                .method(request.method, request.body)

        //设置签名相关信息
        val timestamp = TimeUtils.getNowMills()
        // nextLong(900000000) returns 0..899999999, so the nonce always has nine digits; a draw of
        // 42 gives "100000042".
        val nonce = (100000000 + nonceRandom.nextLong( 900000000)).toString()

        requestBuilder.addHeader("Content-Type", "application/json")
                .addHeader("timestamp", timestamp.toString())
                .addHeader("nonce", nonce)
        //生成签名
        val sign = EncryptUtils.encryptMD5ToString((NetConfig.instance?.headerPrefix() ?: "")
                + timestamp + nonce + NetConfig.instance?.version())
        // The hash uses the same timestamp and nonce sent in the headers above, so they must come
        // from these same variables.
        requestBuilder.addHeader("sign", sign)

        //设置登陆后的token
        if (!StringUtils.isEmpty(NetConfig.instance?.token())) {
            // The logged-in token wins; the interim token is sent under the same header only when
            // the regular token is null or empty.
            requestBuilder.addHeader("appUserToken", NetConfig.instance?.token() ?: "")
        } else {
            if (!StringUtils.isEmpty(NetConfig.instance?.interimToken())) {
                requestBuilder.addHeader("appUserToken", NetConfig.instance?.interimToken() ?: "")
            }
        }

        // OkHttp matches header names case-insensitively.
        val oldHost = request.headers(HOST)
        if (oldHost.isEmpty()) {
            return chain.proceed(requestBuilder.build())
        }

        val url = request.url
        // Only the builder loses the marker; later steps still read the URL, method and body from
        // the original request.
        requestBuilder.removeHeader(HOST)
        // Only the first header value is used; "user,json" yields ["user","json"], where "user"
        // selects the base URL and "json" switches the body to JSON.
        val hosts = oldHost[0].split(",").toMutableList()
        if (hosts.isEmpty()) {
            return chain.proceed(request)
        }

        var newUrl: HttpUrl? = null
        if (HOST_URL.containsKey(hosts[0])) {
            newUrl = HOST_URL[hosts[0]]?.toHttpUrlOrNull()
        }

        // Any other method goes out with only the new headers.
        val method = request.method.lowercase(Locale.getDefault()).trim()
        when (method) {
            "post", "put" -> {
                if (newUrl != null) {
                    // Only the scheme, host and port are swapped; the path and query are kept.
                    requestBuilder.url(url.newBuilder().scheme(newUrl.scheme).host(newUrl.host).port(newUrl.port).build())
                }

                val oldBody = request.body
                // With "json", a null body becomes baseBody(), and any other body goes through
                // toJsonBody(). Otherwise the flag passed below is always true in this branch.
                val body = if (hosts.contains("json")) {
                    oldBody?.toJsonBody() ?: baseBody()
                } else {
                    addPublicValue(oldBody, hosts.contains("json").not())
                }

                // put() and post() set the method and body again, replacing the method set when
                // the builder was created.
                if (method == "put") {
                    requestBuilder.put(body)
                } else {
                    requestBuilder.post(body)
                }
            }
            "get", "delete" -> {
                // The base URL is swapped first, then rebuilt with the original encoded query plus
                // the common fields.
                requestBuilder.url(addPublicValue(newUrl?.let { url.newBuilder().scheme(it.scheme).host(it.host).port(it.port).build() } ?: url, url.encodedQuery))
            }
        }
        return chain.proceed(requestBuilder.build())
    }

    /**
     * Adds one pair without encoding it; "a=1" with appId 5 gives "a=1&appId=5", and an empty
     * start gives "&appId=5".
     */
    private fun addParams(path: String, key: String, value: String?): String {
        return "$path&$key=${value ?: ""}"
    }

    /**
     * 添加公共参数
     */
    private fun addPublicValue(url: HttpUrl, oldParams: String?): HttpUrl {
        val requestPath = "${url.scheme}://${url.host}:${url.port}${url.encodedPath}".trim()

        var params = oldParams ?: ""

        // If NetConfig.instance is null, this looks for a literal "*".
        if (requestPath.contains(NetConfig.instance?.url() ?: "*")) {
            params = addParams(params, "appId", NetConfig.instance?.appId()?.toString())
            if (RetrofitUtils.allowPrivacy) params = addParams(params, "deviceCode", DeviceUtils.getUniqueDeviceId())
            params = addParams(params, "plateformId", NetConfig.instance?.platformId())
            params = addParams(params, "channelId", NetConfig.instance?.channelId())
            if (!StringUtils.isEmpty(NetConfig.instance?.userId()))
                params = addParams(params, "userId", NetConfig.instance?.userId())
        }

        // toHttpUrl throws if the assembled string is not a valid URL.
        return "$requestPath?$params".toHttpUrl()
    }

    /**
     * 添加公共参数
     */
    private fun addPublicValue(oldBody: RequestBody?, addPublicValue: Boolean): RequestBody {
        val builder = FormBody.Builder()
        // JsonBody, multipart and other non-form bodies pass through without common fields.
        if (oldBody != null && oldBody !is FormBody) return oldBody

        if (oldBody != null) {
            val body: FormBody = oldBody as FormBody
            val count = body.size
            for (i in 0 until count) {
                builder.addEncoded(body.encodedName(i), body.encodedValue(i))
            }
        }

        // Fields are appended even when the form already has them, so the same name can be sent
        // twice.
        if (addPublicValue) {
            builder.addEncoded("appId", NetConfig.instance?.appId().toString())
            if (RetrofitUtils.allowPrivacy) builder.addEncoded("deviceCode", DeviceUtils.getUniqueDeviceId())
            builder.addEncoded("plateformId", NetConfig.instance?.platformId() ?: "")
            builder.addEncoded("channelId", NetConfig.instance?.channelId() ?: "")
            if (!StringUtils.isEmpty(NetConfig.instance?.userId()))
                builder.addEncoded("userId", NetConfig.instance?.userId() ?: "")
        }
        return builder.build()
    }

    /**
     * 将 FormBody 的参数转移到  JsonBody
     */
    private fun RequestBody.toJsonBody(): RequestBody? {
        // Order matters: an empty FormBody still takes the first branch and gets the common
        // fields.
        when {
            this is FormBody -> {
                val params = ArrayMap<String, Any?>()
                val count = size
                for (i in 0 until count) {
                    // Repeated form names keep only their last value.
                    params[name(i)] = value(i)
                }
                if (!params.containsKey("appId")) params["appId"] = NetConfig.instance?.appId()
                if (RetrofitUtils.allowPrivacy && !params.containsKey("deviceCode")) params["deviceCode"] = DeviceUtils.getUniqueDeviceId()
                if (!params.containsKey("plateformId")) params["plateformId"] = NetConfig.instance?.platformId()
                if (!params.containsKey("channelId")) params["channelId"] = NetConfig.instance?.channelId()
                // Unlike the other keys, userId replaces a value already in the form.
                if (!StringUtils.isEmpty(NetConfig.instance?.userId())) params["userId"] = NetConfig.instance?.userId()

                return JsonBody.Builder(params).build()
            }
            // JsonBody does not override contentLength, so it reports -1 and skips this case; an
            // empty JsonBody is caught by the isEmpty check below.
            this.contentLength() == 0L -> return baseBody()
            this is JsonBody -> {
                val oldJson = if (StringUtils.isEmpty(json)) baseBody() else {
                    //追加公共参数
                    val jsonObject = JSONObject(json)
                    JUtils.puts(jsonObject, arrayOf("appId"), NetConfig.instance?.appId())
                    if (RetrofitUtils.allowPrivacy) JUtils.puts(jsonObject, arrayOf("deviceCode"), DeviceUtils.getUniqueDeviceId())
                    JUtils.puts(jsonObject, arrayOf("plateformId"), NetConfig.instance?.platformId())
                    JUtils.puts(jsonObject, arrayOf("channelId"), NetConfig.instance?.channelId())
                    if (!StringUtils.isEmpty(NetConfig.instance?.userId())) JUtils.puts(jsonObject, arrayOf("userId"), NetConfig.instance?.userId())
                    JsonBody.Builder(jsonObject.toString()).build()
                }

                return oldJson
            }
        }

        // Other body types with content are returned unchanged.
        return this
    }

    /**
     * 基础的请求
     */
    private fun baseBody(): JsonBody {
        // Builds a new map that holds only the common fields.
        val params = ArrayMap<String, Any?>()

        params["appId"] = NetConfig.instance?.appId()
        if (RetrofitUtils.allowPrivacy) params["deviceCode"] = DeviceUtils.getUniqueDeviceId()
        params["plateformId"] = NetConfig.instance?.platformId()
        params["channelId"] = NetConfig.instance?.channelId()
        if (!StringUtils.isEmpty(NetConfig.instance?.userId())) params["userId"] = NetConfig.instance?.userId()

        return JsonBody.Builder(params).build()
    }
}
