package com.quavolix.xukej

import android.app.Application
import com.blankj.utilcode.util.Utils
import androidx.room.withTransaction
import com.hjq.toast.Toaster
import com.quavolix.xukej.constant.Constants
import com.quavolix.xukej.data.Config
import com.quavolix.xukej.data.bean.ReplacementBean
import com.quavolix.xukej.data.bean.ResentmentBean
import com.quavolix.xukej.network.LoginUtils
import com.quavolix.xukej.room.database.ChatDatabase
import com.quavolix.xukej.room.entity.ResentmentEvent
import com.quavolix.xukej.room.entity.SentenceEntity
import com.quavolix.xukej.room.entity.TagEntity
import com.quavolix.xukej.utils.AppVersionUtils
import com.quavolix.xukej.utils.AssetJsonParserUtils
import com.quavolix.xukej.utils.DataStoreUtil
import com.quavolix.xukej.utils.MMKVUtils
import com.quavolix.xukej.utils.ResourceUtils
import com.squareup.moshi.Types
import dagger.hilt.android.HiltAndroidApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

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
        if (!DataStoreUtil.getBoolean(Constants.IS_INIT_REPLACEMENT_DATA)) {
            initReplacementData()
        }
    }

    /**
     * First run only, off the main thread: the default tags with their phrases and the resentment lines,
     * from the JSON in assets, go into Room in one transaction; then the flag is set.
     */
    private fun initReplacementData() {
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            val db = ChatDatabase.getInstance(this@MyApplication)
            val dao = db.chatDao()
            val labels = AssetJsonParserUtils.parseJsonFromAssets(this@MyApplication, "replacement.json", ReplacementBean::class.java)
            val resentments = AssetJsonParserUtils.parseJsonListFromAssets<List<ResentmentBean>>(
                this@MyApplication, "resentment.json", Types.newParameterizedType(List::class.java, ResentmentBean::class.java)
            )
            db.withTransaction {
                labels?.replacementLabels?.forEachIndexed { i, label ->
                    val tagId = dao.insert(TagEntity(tagName = label.tag, sortOrder = i)).toInt()
                    label.phrases.forEachIndexed { j, phrase ->
                        dao.insert(SentenceEntity(tagId = tagId, sentence = phrase, sortOrder = j))
                    }
                }
                resentments?.forEachIndexed { i, it ->
                    dao.insertResentment(ResentmentEvent(resentmentContent = it.tagName, sortOrder = i, tips = it.tips))
                }
            }
            DataStoreUtil.saveBoolean(Constants.IS_INIT_REPLACEMENT_DATA, true)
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
