package com.quavolix.xukej.network.net

import androidx.lifecycle.LifecycleOwner
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import java.lang.reflect.Type

/*
 * The other call shapes of get and start in NetStandard.kt. Each one ends in the generic get, so
 * callbacks come on the main thread and the data is parsed by TypeObserver.
 */

/**
 * The data as text. Null outType, end or explainData mean the defaults.
 */
@JvmName("getString")
fun Observable<ResponseWrapper>.get(
    lifecycleOwner: LifecycleOwner? = null,
    outType: Type? = null,
    error: (ResponseWrapper) -> Unit = {},
    end: (() -> Unit)? = null,
    explainData: ((String) -> String)? = null,
    success: (String) -> Unit
) {
    this.get<String>(lifecycleOwner, outType ?: String::class.java, error, end ?: {}, explainData ?: { it }, success)
}

fun Observable<ResponseWrapper>.get(onError: (ResponseWrapper) -> Unit = {}, onSuccess: (String) -> Unit) {
    this.get<String>(error = onError, success = onSuccess)
}

fun <T> Observable<ResponseWrapper>.get(type: Type, onError: (ResponseWrapper) -> Unit = {}, onSuccess: (T) -> Unit) {
    this.get(outType = type, error = onError, success = onSuccess)
}

fun <T> Observable<ResponseWrapper>.get(
    error: (ResponseWrapper) -> Unit = {},
    bean: Type = String::class.java,
    action: (T) -> Unit
) {
    this.get(outType = bean, error = error, success = action)
}

fun <T> get(
    observable: Observable<ResponseWrapper>,
    lifecycleOwner: LifecycleOwner? = null,
    type: Type = String::class.java,
    requestFailCallback: (ResponseWrapper) -> Unit = {},
    endCallback: () -> Unit = {},
    responseCallback: (T) -> Unit
) {
    observable.get(lifecycleOwner, type, requestFailCallback, endCallback, { it }, responseCallback)
}

/**
 * T, generic arguments included, is the type the data is parsed into.
 */
inline fun <reified T> get(
    observable: Observable<ResponseWrapper>,
    noinline requestFailCallback: (ResponseWrapper) -> Unit = {},
    noinline endCallback: () -> Unit = {},
    noinline responseCallback: (T) -> Unit
) {
    get(observable, null, object : TypeToken<T>() {}.type, requestFailCallback, endCallback, responseCallback)
}

@JvmName("getString")
fun get(
    observable: Observable<ResponseWrapper>,
    requestFailCallback: (ResponseWrapper) -> Unit = {},
    endCallback: () -> Unit = {},
    responseCallback: (String) -> Unit
) {
    get(observable, null, String::class.java, requestFailCallback, endCallback, responseCallback)
}

fun start(observable: Observable<ResponseWrapper>, observer: DefaultObserver) {
    observable.start(observer)
}
