/*
 * Sends log and device reports to the server through the Api interface obtained from
 * RetrofitUtils. loginLog and eventLog each fire one request and give it an empty callback.
 * postDevice runs only when RetrofitUtils.allowPrivacy is true. It gathers the launcher-visible
 * apps and device and ROM details from the utilcode helpers, then posts them all as one JSON body.
 * The identity fields come from NetConfig.instance, so that should be assigned before postDevice
 * runs.
 */
package com.quavolix.xukej.network.net

import android.content.Intent
import android.content.pm.PackageManager
import androidx.collection.ArrayMap
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.Utils
import com.quavolix.xukej.data.Config
import com.quavolix.xukej.network.net.api.Api

object LogPost {

    //登录日志
    fun loginLog() {
        // The response is ignored; the empty callback means neither success nor failure is acted
        // on here.
        RetrofitUtils.api(Api::class.java)
            .loginLog().get {

            }
    }


    /**
     * The event string goes to Api.logs unchanged, with no empty or null-content check.
     */
    fun eventLog(event: String) {
        RetrofitUtils.api(Api::class.java)
            .logs(event).get {

            }
    }

    //上传应用列表
    fun postDevice() {
        // Returns before any device or app data is read when privacy consent is not granted.
        if (!RetrofitUtils.allowPrivacy) return
        val appList = ArrayList<ArrayMap<String, String>>()

        // Builds one map per launcher app and repeats the same deviceCode in every entry.
        for (pkg in getInstalledApplications()) {
            appList.add(ArrayMap<String, String>().apply {
                put("deviceCode", DeviceUtils.getUniqueDeviceId())
                put("appName", pkg.second)
                put("packageName", pkg.first)
                put("appVersion", pkg.third ?: "")
            })
        }

        val body = ArrayMap<String, Any>().apply {
            put("downloadIp", NetworkUtils.getIPAddress(true))
            put("deviceInfo", ArrayMap<String, String>().apply {
                // If NetConfig.instance is null, appId() is skipped and toString() on the null
                // result gives the text "null", while platformId and channelId fall back to "".
                put("appId", NetConfig.instance?.appId().toString())
                put("plateformId", NetConfig.instance?.platformId() ?: "")
                put("channelId", NetConfig.instance?.channelId() ?: "")
                put("deviceCode", DeviceUtils.getUniqueDeviceId())
                //手机厂商
                put("mobileProducers", DeviceUtils.getManufacturer())
                //手机系统
                put("mobilePhoneOs", RomUtils.getRomInfo().name)
                //操作系统版本
                put("osVersion", RomUtils.getRomInfo().version)
                //手机型号
                put("mobileModel", DeviceUtils.getModel())
                //手机品牌
                put("mobileBrand", DeviceUtils.getManufacturer())
                //desc rom内核版本
                put("romVersion",    RomUtils.getRomInfo().version)
            })
            // An empty appList is still sent when no launcher activities are found.
            put("appList", appList)
            put("appId", NetConfig.instance?.appId().toString())
            put("plateformId", NetConfig.instance?.platformId() ?: "")
            put("channelId", NetConfig.instance?.channelId() ?: "")
            put("deviceCode", DeviceUtils.getUniqueDeviceId())
            put("appVersion", AppUtils.getAppVersionName())
            put("oaid", Config.oaid)
        }
        // Both outcomes only reach Logs, which prints only while Logs.debug is true.
        RetrofitUtils.api(Api::class.java)
            .deviceInfo(RetrofitUtils.jsonBody(body))
            .get(onError = { e ->
                Logs.w("Http", "deviceInfo error")
            }, onSuccess = {
                Logs.i("Http", "deviceInfo success")
            })
    }

    /**
     * Returns (packageName, label, "") for each activity matching MAIN/LAUNCHER; a package with
     * two launcher activities appears twice.
     */
    private fun getInstalledApplications(): List<Triple<String, String, String>> {
        val pm: PackageManager = Utils.getApp().packageManager
        val mainIntent = Intent(Intent.ACTION_MAIN)
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        val packageInfos = pm.queryIntentActivities(mainIntent,
            PackageManager.MATCH_ALL)
        return packageInfos.mapNotNull {
            // A failure while reading one entry drops only that entry, not the whole list.
            try {
                Triple(it.activityInfo.packageName,
                    "${it.activityInfo?.loadLabel(pm)}",
                    "")
            }catch (e : Exception){
                null
            }
        }.filter {
            // Entries with an empty package name are dropped.
            it.first.isNotEmpty()
        }
    }
}
