/*
 * Shows a web page in a full-screen activity built on AgentWeb. Callers pass a WebConfig to start,
 * which puts it on an intent as a Parcelable extra. onCreate reads it back, then builds the
 * WebView and loads a URL, inline HTML or an asset URL, depending on the config's type. The header
 * shows the config's title, or the title the page reports when the config has none. The back
 * button and key presses step back through web history before closing, and the pause, resume and
 * destroy callbacks are passed on to the WebView.
 */
package com.quavolix.xukej.ui

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.StringUtils
import com.quavolix.xukej.R
import com.quavolix.xukej.network.net.Logs
import com.quavolix.xukej.network.net.NetConfig
import com.just.agentweb.AbsAgentWebSettings
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import java.util.Locale

class AgentwebAct : AppCompatActivity() {
    companion object {
        /**
         * Shortcut for a plain URL page with no title. A relative URL gets the server address
         * added in front by getUrl.
         */
        fun start(url: String) {
            start(WebBuilder.url(url).type(WebBuilder.URL).build())
        }

        fun start(config: WebConfig) {
            // Uses the top activity as the context, so callers need no Activity of their own.
            val intent = Intent(ActivityUtils.getTopActivity(), AgentwebAct::class.java)
            intent.putExtra("config", config)
            ActivityUtils.startActivity(intent)
        }
    }

    private lateinit var agentWeb: AgentWeb
    private lateinit var title: TextView
    private var webConfig: WebConfig? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fills webConfig from the launching intent; initView and initWeb below both read it.
        initObj()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_agentweb)
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        initView(savedInstanceState)
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.action))
    }

    private fun initObj() {
        webConfig = intent.getParcelableExtra("config")
    }

    // 相对地址拼接上服务器地址
    private fun getUrl(): String? {
        var url = webConfig?.url
        if (StringUtils.isEmpty(url) || !url!!.lowercase(Locale.getDefault()).startsWith("http")) {
            url = NetConfig.instance?.url() + url
        }
        Logs.i(this, "url:$url")
        return url
    }

    private fun initView(savedInstanceState: Bundle?) {
        title = findViewById(R.id.title)
        title.text = webConfig?.title?: ""
        findViewById<View>(R.id.back).setOnClickListener {
            // back() returns false when there is no web history left, and only then does the
            // activity close.
            if (!agentWeb.back()) {
                finish()
            }
        }
        initWeb()
    }

    private fun initWeb() {
        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                findViewById(R.id.webContent),
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            )
            .useDefaultIndicator()
            .setWebChromeClient(mWebChromeClient)
            .setWebViewClient(mWebViewClient)
            .setAgentWebWebSettings(AbsAgentWebSettings.getInstance())
            .createAgentWeb()
            .ready()
            .get()
        // URL goes through getUrl. ASSETS loads the url as given, with no server prefix. Any other
        // type value loads nothing.
        when(webConfig?.type){
            WebBuilder.URL -> {
                agentWeb.urlLoader.loadUrl(getUrl())
            }
            WebBuilder.DATA -> {
                // A config without data loads an empty HTML page.
                agentWeb.urlLoader.loadData(webConfig?.data?: "", "text/html", "utf-8")
            }
            WebBuilder.ASSETS -> {
                agentWeb.urlLoader.loadUrl(webConfig?.url)
            }
        }
        // Exposes an AndroidInterface to page scripts under the name "obj", so they can call
        // obj.alert(...).
        agentWeb.jsInterfaceHolder.addJavaObject("obj", AndroidInterface(this))
    }

    private val mWebChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            // The page's own title is used only when the config gave none. It is skipped when it
            // contains "tt" or "HH".
            if (StringUtils.isEmpty(webConfig?.title)) {
                if (!title.contains("tt") && !title.contains("HH")) {
                    this@AgentwebAct.title.text = title
                }
            }
        }
    }

    private val mWebViewClient: WebViewClient = object : WebViewClient() {
    }

    override fun onPause() {
        agentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onResume() {
        agentWeb.webLifeCycle.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        agentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // AgentWeb handles the key first, for example Back going back in web history. Only keys it
        // declines fall through to the default handling.
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Carries what the page shows across the intent. writeToParcel and createFromParcel use the
     * same field order: url, title, type, data. Changing one side alone would misread the extras.
     */
    class WebConfig(
        val url: String,
        var title: String?,
        var type: Int,
        var data: String? = null
    ): Parcelable {
        companion object {
            @JvmField val CREATOR: Parcelable.Creator<WebConfig> = Creator()
        }

        class Creator : Parcelable.Creator<WebConfig> {
            override fun createFromParcel(parcel: Parcel): WebConfig {
                // The url is read with !!, so a parcel holding a null url string throws here.
                return WebConfig(parcel.readString()!!,
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString())
            }

            override fun newArray(size: Int): Array<WebConfig?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(url)
            parcel.writeString(title)
            parcel.writeInt(type)
            parcel.writeString(data)
        }
    }
}
