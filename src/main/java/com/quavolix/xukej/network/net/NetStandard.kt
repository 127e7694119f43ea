/*
 * Extension functions on Observable<ResponseWrapper> that run the request on the RxJava io
 * scheduler and deliver results on the Android main thread. call captures its reified type and
 * passes it to get, which wraps the callbacks in a TypeObserver. Every start overload ends in
 * start(DefaultObserver). The callback and LiveData variants build NetObserver subclasses, and the
 * keyed variants funnel into the generic overload that parses the response into a LiveData.
 */
package com.quavolix.xukej.network.net

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type
import org.json.JSONObject

/**
 * O::class.java is only the erased class, so for a generic O such as List<Foo> the element type
 * never reaches get.
 */
inline fun <reified O> Observable<ResponseWrapper>.call(
    lifecycleOwner: LifecycleOwner? = null,
    noinline error: (ResponseWrapper) -> Unit = {},
    noinline end: () -> Unit = {},
    noinline explainData: (String) -> String = { it },
    noinline success: (O) -> Unit
) {
    get(lifecycleOwner, O::class.java, error, end, explainData, success)
}

fun <O> Observable<ResponseWrapper>.get(
    lifecycleOwner: LifecycleOwner? = null,
    outType: Type = String::class.java,
    error: (ResponseWrapper) -> Unit = {},
    end: () -> Unit = {},
    explainData: (String) -> String = { it },
    success: (O) -> Unit
) {
    subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(TypeObserver(lifecycleOwner, success, outType, error, end, explainData))
}

fun Observable<ResponseWrapper>.start(
    onSuccess: (ResponseWrapper) -> Unit = {},
    onError: (ResponseWrapper) -> Unit = {},
    onStart: (Disposable) -> Unit = {},
    onComplete: () -> Unit = {}
) {
    start(object : NetObserver() {
        override fun onSubscribe(d: Disposable) {
            super.onSubscribe(d)
            onStart.invoke(d)
        }

        override fun onComplete() {
            super.onComplete()
            onComplete.invoke()
        }

        // The superclass handling runs first, then each response goes to onSuccess or onError
        // according to its success flag.
        override fun onResponseNext(response: ResponseWrapper) {
            super.onResponseNext(response)
            if (response.success) {
                onSuccess.invoke(response)
            } else {
                onError.invoke(response)
            }
        }
    })

}

fun Observable<ResponseWrapper>.start(
    loadState: MutableLiveData<NetState>? = null,
    response: MutableLiveData<ResponseWrapper>? = null,
    action: Int? = null
) {

    start(NetObserver(loadState, response, action))

}

fun Observable<ResponseWrapper>.start(
    liveData: MutableLiveData<JSONObject>,
    vararg keys: String
) {
    // The null fills the type parameter of the MutableLiveData<*> overload, so values come from
    // parseJson.
    start(liveData, null, *keys)

}

fun Observable<ResponseWrapper>.start(
    liveData: MutableLiveData<JSONObject>,
    loadState: MutableLiveData<NetState>? = null,
    response: MutableLiveData<ResponseWrapper>? = null,
    action: Int? = 0,
    vararg keys: String
) {
    // The action, 0 by default, is passed on as the observer's index, and the null type selects
    // parseJson.
    start(liveData, loadState, response, action, null, *keys)
}

fun Observable<ResponseWrapper>.start(
    liveData: MutableLiveData<*>,
    type: Type? = null,
    vararg keys: String
) {
    start(liveData, null, null, null, type, *keys)
}

fun <T> Observable<ResponseWrapper>.start(
    liveData: MutableLiveData<T>,
    data: MutableLiveData<NetState>? = null,
    response: MutableLiveData<ResponseWrapper>? = null,
    index: Int? = null,
    type: Type? = null,
    vararg keys: String
) {

    start(object : NetObserver(data, response, index) {

        override fun onResponse(response: ResponseWrapper) {
            super.onResponse(response)
            // A failed response leaves liveData unchanged once the superclass has handled it.
            if (!response.success) {
                return
            }
            if (type == null) {
                // Without a type, the parseJson result is cast to T, and the cast is unchecked at
                // runtime because T is erased.
                liveData.value = response.parseJson(*keys) as T
            } else {
                liveData.value = response.parses(type, *keys)
            }
        }
    })
}


fun Observable<ResponseWrapper>.start(observer: DefaultObserver) {
    // compose applies both schedulers before subscribing, so the work runs on io and the
    // observer's callbacks run on the main thread.
    compose {
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }.subscribe(observer)

}
