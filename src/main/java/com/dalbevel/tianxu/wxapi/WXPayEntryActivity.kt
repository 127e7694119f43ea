/*
 * Receives WeChat payment results the same way as the login entry screen. Intents pass through the
 * lazy API object to onResp, which hands the response to the payment handler and closes.
 */
package com.dalbevel.tianxu.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.quavolix.xukej.data.Config
import com.quavolix.xukej.network.PayUtils
import com.quavolix.xukej.network.net.Logs
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    /**
     * Built on first use in onCreate, once the activity exists and can serve as its context.
     */
    private val wxApi by lazy {
        Config.createWXApi(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wxApi.handleIntent(intent, this)
        Logs.i("base", "WXPayEntryActivity")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Updates getIntent so it returns this newer intent.
        setIntent(intent)
        wxApi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        //do nothing
    }

    override fun onResp(resp: BaseResp?) {
        PayUtils.wxPayHandle(resp)
        finish()
    }
}
