/*
 * Base ViewModel holding an Application and a repository passed at construction, with load-state
 * and response LiveData created only when state() or response() is first called.
 */
package com.quavolix.xukej.network.net.model

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.quavolix.xukej.network.net.NetState
import com.quavolix.xukej.network.net.ResponseWrapper

/**
 * 带有application的viewmodel基类
 */
abstract class BAViewModel<T : BaseRepository> constructor(
    app: Application,
    t: T
) :
    AndroidViewModel(app) {

    private var loadState: MutableLiveData<NetState>? = null
    /**
     * Every call after the first returns the same instance, so observers and senders share one
     * LiveData.
     */
    fun state() =
        loadState ?: MutableLiveData<NetState>().apply {
            loadState = this
        }

    private var response: MutableLiveData<ResponseWrapper>? = null
    fun response() =
        response ?: MutableLiveData<ResponseWrapper>().apply {
            response = this
        }

    protected var repository: T = t

    protected abstract fun repository(): T
}
