/*
 * Base ViewModel that owns load-state and response LiveData plus a repository, and offers an image
 * upload. The upload request comes from RetrofitUtils and is run by start with a NetObserver bound
 * to loadState and response.
 */
package com.quavolix.xukej.network.net.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quavolix.xukej.network.net.ExceptionReason
import com.quavolix.xukej.network.net.JUtils
import com.quavolix.xukej.network.net.NetObserver
import com.quavolix.xukej.network.net.NetState
import com.quavolix.xukej.network.net.PartUtils
import com.quavolix.xukej.network.net.ResponseWrapper
import com.quavolix.xukej.network.net.RetrofitUtils
import com.quavolix.xukej.network.net.api.Api
import com.quavolix.xukej.network.net.start
import io.reactivex.Observable
import org.json.JSONObject

/**
 * viewmodel基类
 */
abstract class BViewModel<T : BaseRepository> : ViewModel() {

    val loadState = MutableLiveData<NetState>()
    val response = MutableLiveData<ResponseWrapper>()

    /**
     * This runs during base-class construction, so a subclass's repository() override executes
     * before the subclass's own properties are initialized and must not depend on them.
     */
    protected var repository: T = repository()

    protected abstract fun repository(): T

    //自带的上传图片请求,以'http'开头的路径视为已上传,直接回调
    fun uploadImg(path: String, action: Int? = 0, uploadListener: (String) -> Unit) {
        if (path.startsWith("http")) {
            uploadListener(path)
            return
        }
        // The local file is sent as a single multipart part named files[].
        val observable: Observable<ResponseWrapper> = RetrofitUtils.api(Api::class.java)
            .upload("", PartUtils.parts("files[]", arrayListOf(path)))
        start(
            observable,
            object : NetObserver(loadState, response, action) {
                override fun onResponse(responseData: ResponseWrapper) {
                    super.onResponse(responseData)
                    if (responseData.success) {
                        // On success the data string is parsed as a JSON object and the first
                        // entry of its uploadFile array goes to uploadListener. Without that
                        // array, the response is instead rewritten as a parse error.
                        val jsonArr =
                            JUtils.getJJsonArr(JSONObject(responseData.data), "uploadFile")
                        jsonArr?.let {
                            uploadListener(it.getString(0))
                        } ?: kotlin.run {
                            responseData.success = false
                            responseData.code = ExceptionReason.PARSE_ERROR.code
                            responseData.msg = ExceptionReason.PARSE_ERROR.msg
                        }

                    }
                }

                // Left empty without calling super, so the base class's completion handling does
                // not run for uploads.
                override fun onComplete() {

                }
            }
        )
    }
}
