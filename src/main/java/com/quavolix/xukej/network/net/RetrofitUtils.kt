/*
 * Builds the networking stack: one lazily created default Retrofit, OkHttp clients with shared
 * interceptors and debug-dependent proxy and logging settings, and JSON request bodies. api()
 * creates service proxies from the default Retrofit. On first use, that Retrofit takes its base
 * URL from NetConfig and its client from okHttp(). Request maps and JSON objects get app, device,
 * platform, channel and, when present, user identifiers before they are serialized.
 */
package com.quavolix.xukej.network.net

import android.text.TextUtils

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils

import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.Collections


import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

//****************************************************************************************************************************
//                                                      [Retrofit]
//****************************************************************************************************************************
object RetrofitUtils {
    /* *****************************************************************************************************************
    *                                                      [全局配置]
    * **************************************************************************************************************** */
    //是否加密
    var isEncrypt = true

    //隐私政策通过
    var allowPrivacy = SPUtils.getInstance().getBoolean("DoPreTask",false)

    //是否允许访问代理
    var allowProxy = false

    //默认Retrofit
    private val defRetrofit : Retrofit by lazy { retrofit(NetConfig.instance?.url()?:"", okHttp()) }

    /**
     * Each call creates a new service proxy, but the Retrofit behind it is built once and shared.
     */
    fun <T> api(service: Class<T>): T = defRetrofit.create(service)

    /**
     * Responses go through WsConverterFactory, and calls can return RxJava 2 types. It can also be
     * used with a custom URL and client apart from the default.
     */
    fun retrofit(url: String, client: OkHttpClient): Retrofit =
        Retrofit.Builder().client(client).baseUrl(url)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(WsConverterFactory.create())
            .build()

    /* *****************************************************************************************************************
     *                                                     [OKHttpClient]
     * **************************************************************************************************************** */
    private fun checkWifiProxy(): Boolean {
        val proxyHost = System.getProperty("http.proxyHost")
        // A missing port property falls back to -1, which the check below treats as no proxy. A
        // non-numeric value makes parseInt throw.
        val proxyPort = Integer.parseInt(System.getProperty("http.proxyPort") ?: "-1")
        return !TextUtils.isEmpty(proxyHost) && proxyPort != -1
    }

    /**
     * The optional callback gets the builder after all defaults are set, so it can add to or
     * override them just before build.
     */
    fun okHttp(okhttpListener: ((OkHttpClient.Builder) -> Unit)?=null): OkHttpClient {
        // Application interceptors run in the order they are added: HostInterceptor, then
        // WsInterceptor, then the logger when Logs.debug is true. The logger therefore sees
        // requests as the first two left them.
        val client = OkHttpClient.Builder()
            //拦截器

            .addInterceptor(HostInterceptor())
            .addInterceptor(WsInterceptor())
            .retryOnConnectionFailure(true)
        //非调试模式下不走任何代理
        if (!Logs.debug) client.apply {
                // When Logs.debug is false, both the explicit proxy and the selector are set to
                // no-proxy, so system proxy settings are ignored.
                proxy(Proxy.NO_PROXY)
                proxySelector(object : ProxySelector() {
                    override fun select(uri: URI?): MutableList<Proxy> {
                        return Collections.singletonList(Proxy.NO_PROXY)
                    }
                    override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {

                    }
                })
            }
        if (Logs.debug) {
            val loggingInterceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
                override fun log(message: String) {
                    try {
                        // Logged lines are URL-decoded, so a%2Cb prints as a,b. A malformed escape
                        // such as %zz throws, and the raw line is logged as an error instead.
                        Logs.d("Http", URLDecoder.decode(message, "utf-8"))
                    } catch (e: Exception) {
                        Logs.e("Http", "${e.message} $message")
                    }
                }

            })
            // BODY level logs the headers and full bodies of requests and responses.
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            client.addInterceptor(loggingInterceptor)
        }
        if(okhttpListener != null) {
            okhttpListener(client)
        }
        return client.build()
    }


    /* *****************************************************************************************************************
     *                                                         [RequestBody]
     * **************************************************************************************************************** */
    @Throws(JSONException::class)
    fun json(element: Any): RequestBody {
        // The map is changed in place, so the caller's own map gains the extra fields. The
        // unchecked cast assumes String keys.
        if (element is MutableMap<*, *>) {
            element as MutableMap<String, Any>
            element["appId"] = NetConfig.instance?.appId() as Any
            element["deviceCode"] = DeviceUtils.getUniqueDeviceId() as Any
            element["plateformId"] = NetConfig.instance?.platformId() as Any
            element["channelId"] = NetConfig.instance?.channelId() as Any
            // userId is added only when it is non-empty, so requests without a user omit it.
            if(!StringUtils.isEmpty(NetConfig.instance?.userId())) {
                element["userId"] = NetConfig.instance?.userId() as Any
            }
        } else if (element is JSONObject) {
            element.apply {
                // With org.json, putting a null value removes the key instead of storing null.
                put("appId",NetConfig.instance?.appId())
                put("deviceCode",DeviceUtils.getUniqueDeviceId())
                put("plateformId",NetConfig.instance?.platformId())
                put("channelId",NetConfig.instance?.channelId())
                if(!StringUtils.isEmpty(NetConfig.instance?.userId())) {
                    put("userId",NetConfig.instance?.userId())
                }
            }
        }
        // Objects of any other type are serialized unchanged.
        return jsonBody(element)
    }
    /**
     * Serializes with JUtils.exposeGson() and labels the body as UTF-8 JSON. Unlike json(), it
     * adds no identifiers.
     */
    fun jsonBody(element: Any) =
        (JUtils.exposeGson().toJson(element)).toRequestBody("application/json; charset=utf-8".toMediaType())
}
