/*
 * Declares the app's Retrofit endpoints, each returning an RxJava Observable. Most calls post form
 * fields to a fixed path and come back as ResponseWrapper through WsConverterFactory and
 * WsResponseConverter. The generic get, post and upload overloads take a URL from the caller, and
 * download streams a raw body. Parameters with Kotlin defaults are filled in at call time, so
 * device, network and date values are read fresh on every request.
 */
package com.quavolix.xukej.network.net.api

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.quavolix.xukej.data.Config
import com.quavolix.xukej.network.net.ResponseWrapper
import android.webkit.WebSettings
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

interface Api {
    /**
     * With no arguments, the call sends the current IPv4 address, the app version name and the
     * device id.
     */
    @FormUrlEncoded
    @Headers("host:json")
    @POST("init/visitors")
    fun visitorsLogin(
        @Field("userIp") userIp: String = NetworkUtils.getIPAddress(true),
        @Field("appVersion") appVersion: String = AppUtils.getAppVersionName(),
        @Field("deviceCode") deviceCode: String = DeviceUtils.getUniqueDeviceId()
    ): Observable<ResponseWrapper>

    /**
     * These URL-only variants send no parameters. A relative url is resolved against the Retrofit
     * base URL.
     */
    @POST
    fun post(@Url url: String): Observable<ResponseWrapper>

    @GET
    fun get(@Url url: String): Observable<ResponseWrapper>

    /**
     * Each map entry becomes a form field for POST or a query parameter for GET, with its value
     * converted to a string.
     */
    @FormUrlEncoded
    @POST
    fun post(@Url url: String, @FieldMap map: Map<String, Any>): Observable<ResponseWrapper>

    @GET
    fun get(@Url url: String, @QueryMap map: Map<String, Any>): Observable<ResponseWrapper>


    @Headers("host:json")
    @POST("userInfo/vipCountUseLog")
    fun vipCountUseLog(): Observable<ResponseWrapper>

    @Headers("host:json")
    @POST("product/productPayMethod")
    fun productPayMethod(): Observable<ResponseWrapper>

    /**
     * Retrofit leaves null arguments out of the form body, so calling with no arguments posts an
     * empty form.
     */
    @FormUrlEncoded
    @Headers("host:json")
    @POST("product/list")
    fun vipList(
        @Field("productType") productType: String? = null,
        @Field("plateformId") plateformId: String? = null
    ): Observable<ResponseWrapper>

    @FormUrlEncoded
    @Headers("host:json")
    @POST("rest/appWxLogin")
    fun wechatLogin(
        @Field("code") code: String,
    ): Observable<ResponseWrapper>

    @FormUrlEncoded
    @Headers("host:json")
    @POST("rest/loginBySms")
    fun loginBySms(
        @Field("phoneNumber") phoneNumber: String,
        @Field("code") code: String
    ): Observable<ResponseWrapper>

    @FormUrlEncoded
    @Headers("host:json")
    @POST("rest/sendCode")
    fun sendCode(
        @Field("phoneNumber") phoneNumber: String
    ): Observable<ResponseWrapper>

    @Headers("host:json")
    @POST("rest/loginType")
    fun loginType(): Observable<ResponseWrapper>

    @Headers("host:json")
    @POST("aiapi/getApp")
    fun appInfo(): Observable<ResponseWrapper>

    /**
     * There is no host:json header and no form encoding here, so the caller builds the whole body.
     */
    @POST("init/device")
    fun deviceInfo(@Body requestBody: RequestBody): Observable<ResponseWrapper>

    @GET
    @Streaming
    fun download(@Url url: String): Observable<ResponseBody>

    /**
     * There are three upload shapes: one multipart part, a list of parts, or a prebuilt body sent
     * as it is.
     */
    @Multipart
    @POST
    fun upload(@Url url: String, @Part body: MultipartBody.Part): Observable<ResponseWrapper>

    @Multipart
    @POST
    fun upload(@Url url: String, @Part parts: List<MultipartBody.Part>): Observable<ResponseWrapper>

    @POST
    fun upload(@Url url: String, @Body body: RequestBody): Observable<ResponseWrapper>

    /**
     * terminalType defaults to android, so callers normally supply only token and carrier.
     */
    @FormUrlEncoded
    @Headers("host:json")
    @POST("rest/OneClickLogin")
    fun oneKeyLogin(
        @Field("token") token: String,
        @Field("carrier") carrier: String,
        @Field("terminalType") terminalType: String = "android"
    ): Observable<ResponseWrapper>


    /**
     * This posts to userInfo/decrVipUseCount with the given type.
     */
    @FormUrlEncoded
    @Headers("host:json")
    @POST("userInfo/decrVipUseCount")
    fun generateGraphsNum(@Field("type") type: Int): Observable<ResponseWrapper>


    @FormUrlEncoded
    @Headers("host:json")
    @POST("userInfo/feedback")
    fun feedback(
        @Field("userPhone") userPhone: String,
        @Field("feedbackContent") feedbackContent: String
    ): Observable<ResponseWrapper>

    @FormUrlEncoded
    @Headers("host:json")
    @POST("userInfo/getUserInfo")
    fun getUserInfo(@Field("appVersion") appVersion: String = AppUtils.getAppVersionName()): Observable<ResponseWrapper>

    /**
     * The argument is sent under the form field orderId.
     */
    @FormUrlEncoded
    @Headers("host:json")
    @POST("rest/checkOrder")
    fun checkOrder(@Field("orderId") productId: String): Observable<ResponseWrapper>

    @FormUrlEncoded
    @Headers("host:json")
    @POST("rest/initOrder")
    fun createOrder(
        @Field("productId") productId: String,
        @Field("payType") payType: String
    ): Observable<ResponseWrapper>

    /**
     * The defaults describe a login from the current device: behaviorType 0, loginStatus 1, the
     * current IP, and today's date in yyyy-MM-dd for both date fields.
     */
    @FormUrlEncoded
    @Headers("host:json")
    @POST("app/userBehavior/initLog")
    fun loginLog(
        @Field("os") os: String = DeviceUtils.getSDKVersionName(),
        @Field("behaviorType") behaviorType: Int = 0,
        @Field("loginStatus") loginStatus: Int = 1,
        @Field("loginIp") loginIp: String = NetworkUtils.getIPAddress(true),
        @Field("behaviorTime") behaviorTime: String = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")),
        @Field("loginDate") loginDate: String = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
    ): Observable<ResponseWrapper>


    /**
     * mobileOaid has no default and must always be given. eventType defaults to APP_ACTIVE, and
     * the user agent is the default WebView user agent for the application context.
     */
    @FormUrlEncoded
    @Headers("host:json")
    @POST("promotionPlate/up")
    fun adLogs(
        @Field("eventActionType") eventType: String = "APP_ACTIVE",
        @Field("mobileOaid") mobileOaid: String,
        @Field("mobileImei") mobileImei: String = "",
        @Field("clientIp") clientIp: String = NetworkUtils.getIPAddress(true),
        @Field("getClientUA") getClientUA: String = WebSettings.getDefaultUserAgent(Utils.getApp()),
    ): Observable<ResponseWrapper>


    @FormUrlEncoded
    @Headers("host:json")
    @POST("userInfo/decrOrdinaryFreeCount")
    fun decrOrdinaryFreeCount(@Field("type") type: String): Observable<ResponseWrapper>


    /**
     * This posts to userInfo/initVisitLog, which WsInterceptor skips when logging. Only eventType
     * is required, and the other fields describe the device model, OS version and current network
     * type.
     */
    @FormUrlEncoded
    @Headers("host:json")
    @POST("userInfo/initVisitLog")
    fun logs(
        @Field("eventType") eventType: String,
        @Field("ext") ext: String = Config.ext(),
        @Field("deviceModel") deviceModel: String = "${DeviceUtils.getManufacturer()}${DeviceUtils.getModel()}",
        @Field("osType") osType: String = "Android${DeviceUtils.getSDKVersionName()}",
        @Field("networkType") networkType: String = "${NetworkUtils.getNetworkType()}"
    ): Observable<ResponseWrapper>
}
