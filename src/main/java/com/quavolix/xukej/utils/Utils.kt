/*
 * Collects app-wide helpers: launching another installed app or this app's store page, opening
 * agreement pages whose URLs come from a cached app-info JSON, and gating features behind login,
 * VIP status and free-trial counts. getAppInfo supplies the four URL getters, serving the MMKV
 * copy unless a reload is forced, and toWeb picks which getter feeds AgentwebAct. vip and canUse
 * read the shared vipInfo state; when they refuse access they call openPage and store the same
 * route under the "start" key. After a free use, canUse calls postCreate, which lowers the local
 * count and then takes all three counts from the server's reply.
 */
package com.quavolix.xukej.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.Utils as BlankjUtils
import com.quavolix.xukej.base.eventbus.EventBus
import com.quavolix.xukej.base.eventbus.ShowPage
import com.quavolix.xukej.data.Config
import com.quavolix.xukej.data.isTrainers
import com.quavolix.xukej.data.vipInfo
import com.quavolix.xukej.network.net.JUtils
import com.quavolix.xukej.network.net.RetrofitUtils
import com.quavolix.xukej.network.net.api.Api
import com.quavolix.xukej.network.net.get
import com.quavolix.xukej.ui.AgentwebAct
import com.quavolix.xukej.ui.page.keyboard.isMyAppInForeground
import com.hjq.toast.Toaster
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

object Utils {
    fun launchWeChat() {
        val context = BlankjUtils.getApp()
        val packageName = "com.tencent.mm" // 微信包名
        // Checking installation first turns a missing app into a toast; the intent can still be
        // null for a package without a launcher activity, and then nothing happens.
        if (!isAppInstalled(context, packageName)) {
            ToastUtils.show("未检测到微信，请先安装微信~")
            return
        }
        val intent =
            ActivityUtils.getTopActivity().packageManager.getLaunchIntentForPackage(packageName)
        if (intent != null) {
            // The flag starts the other app in a new task instead of on this app's back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ActivityUtils.getTopActivity().startActivity(intent)
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException for an unknown package, so that exception is
     * the "not installed" result; flags 0 asks for no extra metadata.
     */
    private fun isAppInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getApplicationInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun openMarket() {
        val packageName = BlankjUtils.getApp().packageName // 获取当前应用的包名
        val uri = Uri.parse("market://details?id=$packageName") // 构建应用市场链接
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // resolveActivity returns null when no installed app handles market: URIs, so the same
        // intent is pointed at a web page instead of failing to start.
        if (intent.resolveActivity(BlankjUtils.getApp().packageManager) != null) {
            // 如果可以打开应用市场，启动它
            ActivityUtils.startActivity(intent)
        } else {
            // 如果打不开应用市场，打开网页版
            intent.data =
                                             Uri.parse("https://android.myapp.com/myapp/detail.htm?apkName=$packageName")
            // If nothing can open the web page either, the call ends without any message.
            if (intent.resolveActivity(BlankjUtils.getApp().packageManager) != null) {
                ActivityUtils.startActivity(intent)
            }
        }
    }

    /**
     * Type 0 opens the privacy page, 1 the member service page, 3 the SDK list, and every other
     * value, including 2, the user agreement; each page opens only if its URL comes back non-null.
     */
    fun toWeb(type: Int) {
        when (type) {
            0 -> {
                getPrivacyUrl() {
                    if (it != null) {
                        AgentwebAct.start(it)
                    } else {
                        Toaster.show("隐私协议未获取到~")
                    }
                }
            }
            1 -> {
                getMemberServiceUrl() {
                    if (it != null) {
                        AgentwebAct.start(it)
                    } else {
                        Toaster.show("会员服务协议未获取到~")
                    }
                }
            }
            3 -> {
                getSdkUrl() {
                    if (it != null) {
                        AgentwebAct.start(it)
                    } else {
                        Toaster.show("第三方SDK列表~")
                    }
                }
            }
            else -> {
                getUserUrl() {
                    if (it != null) {
                        AgentwebAct.start(it)
                    } else {
                        Toaster.show("用户协议未获取到~")
                    }
                }
            }
        }
    }

    /**
     * With isLoad false and a cached string, the cache is parsed and the listener runs at once on
     * the calling thread; a parse failure reports null without refetching. Otherwise the API
     * result is cached raw under the same key, then parsed, and a request error reports null.
     */
    fun getAppInfo(isLoad: Boolean = false, infoListener: (JSONObject?) -> Unit) {
        val keyValue = "appInfo"
        val result = MMKVUtils.get<String>(keyValue)
        if (!isLoad && result != null) {
            try {
                infoListener(JSONObject(result))
            } catch (
                e: Exception,
            ) {
                infoListener(null)
            }
        } else {
            RetrofitUtils.api(Api::class.java).appInfo().get(error = {
                infoListener(null)
            }) {
                MMKVUtils.put(keyValue, it)
                infoListener(JSONObject(it))
            }
        }
    }

    fun getUserUrl(userUrl: (String?) -> Unit) {
        // Each URL getter reads one key from the app info on the cache-first path and passes null
        // when the info itself is unavailable.
        getAppInfo(false) {
            if (it != null) {
                userUrl(JUtils.getJStr(it, "userUrl"))
            } else {
                userUrl(null)
            }
        }
    }

    fun getPrivacyUrl(privacyUrl: (String?) -> Unit) {
        getAppInfo(false) {
            if (it != null) {
                privacyUrl(JUtils.getJStr(it, "privacyUrl"))
            } else {
                privacyUrl(null)
            }
        }
    }

    fun getMemberServiceUrl(memberServiceUrl: (String?) -> Unit) {
        getAppInfo(false) {
            if (it != null) {
                memberServiceUrl(JUtils.getJStr(it, "memberServiceUrl"))
            } else {
                memberServiceUrl(null)
            }
        }
    }

    fun getSdkUrl(sdkUrl: (String?) -> Unit) {
        getAppInfo(false) {
            if (it != null) {
                sdkUrl(JUtils.getJStr(it, "sdkUrl"))
            } else {
                sdkUrl(null)
            }
        }
    }

    /**
     * Order of checks: not logged in opens the login page; a VIP with valid membership runs block;
     * an expired VIP opens the VIP route; a non-VIP runs block only if num() is true, so num is
     * called only on that branch. Toasts wait 800 ms, longer than openPage's 500 ms event delay.
     */
    fun vip(num: () -> Boolean, block: () -> Unit) {
        if (Config.isLogin()) {
            if (vipInfo.value?.isVip() ?: false) {
                if (vipInfo.value?.isVipValid() ?: false) {
                    block()
                } else {
                    (ActivityUtils.getTopActivity() ?: BlankjUtils.getApp()).apply {
                        openPage(this, "/open_vip")
                        MMKVUtils.put("start", "/open_vip")
                        ThreadUtils.runOnUiThreadDelayed({
                            toast("VIP已到期,开通VIP继续体验~", 1500)
                        }, 800)
                    }
                }
            } else {
                if (num()) {
                    block()
                } else {
                    (ActivityUtils.getTopActivity() ?: BlankjUtils.getApp()).apply {
                        openPage(this, "/open_vip")
                        MMKVUtils.put("start", "/open_vip")
                        ThreadUtils.runOnUiThreadDelayed({
                            toast("试用次数已用完,开通VIP继续体验~", 1500)
                        }, 800)
                    }
                }
            }
        } else {
            (ActivityUtils.getTopActivity() ?: BlankjUtils.getApp()).apply {
                openPage(this, "login")
                MMKVUtils.put("start", "login")
            }
        }
    }

    /**
     * Like vip, but isTrainers and then auditflag == 1 let the call through first, and free uses
     * come from vipInfo's per-feature counts instead of a caller predicate. For example, a non-VIP
     * with danmuCount 1 calling with type 2 runs can, then postCreate(2) drops the count to 0.
     */
    fun canUse(context: Context,type: Int,can: () -> Unit){
        if(isTrainers){
            can()
            return
        }
        if(Config.isLogin()){
            if( (vipInfo.value?.auditflag ?: 0) == 1 ){
                can()
                return
            }
            if (vipInfo.value?.isVip() ?: false) {
                if (vipInfo.value?.isVipValid() ?: false) {
                    can()
                } else {
                    openPage(context, "/open_vip")
                    MMKVUtils.put("start", "/open_vip")
                    ThreadUtils.runOnUiThreadDelayed({
                        toast("VIP已到期,开通VIP继续体验~", 1500)
                    }, 800)
                }
            } else {
                // Type 1 reads insteadCount, 2 reads danmuCount and any other value reads
                // rancorCount; a null vipInfo counts as 0 and leads to the VIP page.
                val isType =   when(type){
                    1 ->{
                        if((vipInfo.value?.insteadCount ?: 0) > 0){
                            true
                        }else{
                            false
                        }
                    }
                    2 ->{
                        if((vipInfo.value?.danmuCount ?: 0) > 0){
                            true
                        }else{
                            false
                        }
                    }

                    else ->{
                        if((vipInfo.value?.rancorCount ?: 0) > 0){
                            true
                        }else{
                            false
                        }
                    }
                }

                if (isType) {
                    can()
                    // The local count is lowered right after can() returns, so a second call sees
                    // the lower count before the server replies.
                    postCreate(type)
                } else {
                    openPage(context, "/open_vip")
                    MMKVUtils.put("start", "/open_vip")
                    ThreadUtils.runOnUiThreadDelayed({
                        toast("试用次数已用完,开通VIP继续体验~", 1500)
                    }, 800)
                }
            }
        }else{
            openPage(context, "login")
            MMKVUtils.put("start", "login")
        }
    }

    private fun openPage(context: Context, route: String) {
        // When the app is in the background its own launcher intent is started to bring it forward
        // before the route event is sent.
        val isAppInForeground = context.isMyAppInForeground()

        if (!isAppInForeground) {
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            context.startActivity(intent)
        }

        // Each call creates a new CoroutineScope on the main dispatcher, so the 500 ms delayed
        // ShowPage event isn't tied to any screen's lifetime.
        val coroutineScope = CoroutineScope(Dispatchers.Main)
        coroutineScope.launch {
            delay(500)
            EventBus.sendEvent(ShowPage(route))
        }
    }

    // Uses up one free trial locally, then syncs the remaining counts from the server
    private fun postCreate(type: Int = 0) {
        // A valid VIP returns here, so no trial is deducted locally or on the server.
        if (vipInfo.value?.isVipValid() ?: false) return
        vipInfo.value?.let {
            when (type) {
                1 -> {
                    it.insteadCount = it.insteadCount - 1
                }
                2 -> {
                    it.danmuCount = it.danmuCount - 1
                }
                else -> {
                    it.rancorCount = it.rancorCount - 1
                }
            }
        }
         // The server field name matches the local property lowered above for the same type, e.g.
         // type 1 lowers insteadCount in both places.
         val value = when (type) {
                1 -> {
                    "insteadCount"
                }
                2 -> {
                    "danmuCount"
                }
                else -> {
                    "rancorCount"
                }
            }
        // The reply's freeCount field is read as a string, parsed as JSON, and its three values
        // replace the local counts. No error handler is passed, so after a failed request the
        // locally lowered counts remain.
        RetrofitUtils.api(Api::class.java).decrOrdinaryFreeCount(value).get {
            JUtils.parse<String>(it, String::class.java, "freeCount")?.let { freeCount ->
                vipInfo.value?.let {
                    JSONObject(freeCount).apply {
                        it.insteadCount = getInt("insteadCount")
                        it.danmuCount = getInt("danmuCount")
                        it.rancorCount = getInt("rancorCount")
                    }
                }
            }
        }
    }

}
