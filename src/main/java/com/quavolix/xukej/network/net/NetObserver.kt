/*
 * Mirrors DefaultObserver callbacks into optional LiveData. loadState gets Start on subscribe,
 * Load on each onNext, End then Error on failure, and End on completion, while responseLD gets
 * each response from onResponseNext. setValue is used, so these callbacks must run on the main
 * thread.
 */
package com.quavolix.xukej.network.net

import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.Disposable

open class NetObserver : DefaultObserver {

    private var loadState: MutableLiveData<NetState>? = null

    private var responseLD: MutableLiveData<ResponseWrapper>? = null

    /**
     * With no argument action is 0; passing null explicitly falls through to this.action().
     */
    constructor(action: Int? = 0) : this(null, null, action)

    constructor(loadState: MutableLiveData<NetState>?,
                response: MutableLiveData<ResponseWrapper>?,
                action: Int? = null) {
        this.loadState = loadState
        this.responseLD = response
        // An explicit action wins; null falls back to this.action().
        super.action = action ?: this.action()
    }

    override fun onNext(t: ResponseWrapper) {
        super.onNext(t)
        loadState?.value = NetState(action, NetState.State.Load)
    }

    override fun onResponseNext(response: ResponseWrapper) {
        super.onResponseNext(response)
        responseLD?.value = response
    }

    override fun onSubscribe(d: Disposable) {
        super.onSubscribe(d)
        loadState?.value = NetState(action, NetState.State.Start)
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        // End is set before Error, so observers see loading finish and then the failure, in that
        // order.
        loadState?.value = NetState(action, NetState.State.End)
        loadState?.value = NetState(action, NetState.State.Error)
    }

    override fun onComplete() {
        loadState?.value = NetState(action, NetState.State.End)
    }
}
