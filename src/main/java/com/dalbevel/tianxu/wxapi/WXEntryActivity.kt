/*
 * Receives WeChat SDK callbacks. Each incoming intent goes to the lazily built API object, which
 * calls onReq or onResp on this activity. Responses go to the login handler, and the screen then
 * closes.
 */
package com.dalbevel.tianxu.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.quavolix.xukej.data.Config
import com.quavolix.xukej.network.LoginUtils
import com.quavolix.xukej.network.net.Logs
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

//微信回调Activity
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private val wxApi by lazy {
        Config.createWXApi(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wxApi.handleIntent(intent, this)
        Logs.i("Base", "WXEntryActivity")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Keeps getIntent returning this newest intent rather than the one that launched the
        // activity.
        setIntent(intent)
        wxApi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        //do nothing
    }

    override fun onResp(resp: BaseResp?) {
        LoginUtils.wxCodeHandle(resp)
        // Closes right after passing the response on, whatever the response holds.
        finish()
    }

}
