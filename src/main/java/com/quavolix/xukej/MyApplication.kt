package com.quavolix.xukej

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.hjq.toast.Toaster
import com.quavolix.xukej.data.Config
import com.quavolix.xukej.network.LoginUtils
import com.quavolix.xukej.utils.AppVersionUtils
import com.quavolix.xukej.utils.DataStoreUtil
import com.quavolix.xukej.utils.MMKVUtils
import com.quavolix.xukej.utils.ResourceUtils
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class MyApplication : Application() {

    companion object {
        private lateinit var app: MyApplication

        fun getInstance(): MyApplication = app
    }

    override fun onCreate() {
        super.onCreate()
        app = this
        // Order matters: MMKV before Config.initData, DataStore before the splash page reads it,
        // and Config (which sets NetConfig.instance) before the first request.
        Utils.init(this)
        MMKVUtils.init(this)
        DataStoreUtil.init(this)
        AppVersionUtils.init(this)
        ResourceUtils.init(this)
        Toaster.init(this)
        Config.initData()
        if (DataStoreUtil.getBoolean("IS_AGREED_AGREEMENT")) {
            initPolicySdk()
        }
    }

    /**
     * The SDKs that may only start once the privacy agreement is accepted: one-key login and
     * WeChat.
     */
    fun initPolicySdk() {
        LoginUtils.richInit()
        Config.createWXApi(this)
    }
}
