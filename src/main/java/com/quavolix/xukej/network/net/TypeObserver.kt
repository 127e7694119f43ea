/*
 * Turns each ResponseWrapper from a request into either a typed success callback or an error
 * callback, and ties the request to an optional lifecycle owner. Results are dropped while the
 * owner is stopped. Stopping also disposes the subscription and runs the end callback.
 */
package com.quavolix.xukej.network.net

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import io.reactivex.disposables.Disposable

import java.lang.reflect.Type

import org.json.JSONArray
import org.json.JSONObject

/**
 * lifecycleOwner 生命周期持有者，停止时取消请求
 * success 成功回调
 * outType 定义接收类型，默认String
 * error 失败回调
 * end 结束回调
 * explainData 解析前对数据的处理
 */
class TypeObserver<O>( private val lifecycleOwner: LifecycleOwner? = null,
    private val success: (O) -> Unit,
    private val outType: Type? = String::class.java,
    private val error: (ResponseWrapper) -> Unit = {},
    private val end: () -> Unit = {}, private val explainData: (String) -> String = {it}) : DefaultObserver(), DefaultLifecycleObserver {
    // Set in onStop and cleared in onStart; while it is true, responses are ignored.
    private var isStop = false
    private var disposable: Disposable? = null
    init {
        lifecycleOwner?.lifecycle?.addObserver(this)
    }
    override fun onResponseNext(t: ResponseWrapper) {
        super.onResponseNext(t)
        if (isStop) return
        if (t.success) {
            // Any exception from explainData, parsing or the success callback itself becomes an
            // error, and the wrapper's code and msg are overwritten with PARSE_ERROR.
            try {
                // For Unit the data is never read, so an empty body still counts as success.
                if (outType == Unit::class.java) {
                    (success(Unit as O))
                } else {
                    parsing(explainData.invoke(t.data))
                }
            } catch (e: Exception) {
                Logs.i("Http", "e:$e")
                error(t.apply {
                    code = ExceptionReason.PARSE_ERROR.code
                    msg = ExceptionReason.PARSE_ERROR.msg
                })
            }
        } else{
            error(t)
        }
    }

    private fun parsing(json: String) = success(
        when (outType) {
            String::class.java -> json
            JSONObject::class.java -> JSONObject(json)
            JSONArray::class.java -> JSONArray(json)
            Unit::class.java -> Unit
            else -> JUtils.parse<Any>(json, outType ?: String::class.java)
        } as O
    )

    override fun onComplete() {
        super.onComplete()
        // Removing the observer ends lifecycle callbacks, so a later stop cannot dispose or
        // complete again.
        lifecycleOwner?.lifecycle?.removeObserver(this)
        end()
    }

    override fun onSubscribe(d: Disposable) {
        super.onSubscribe(d)
        disposable = d
    }

    override fun onStart(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onStart(owner)
        isStop = false
    }

    override fun onStop(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onStop(owner)
        isStop = true
        disposable?.dispose()
        // A disposed request never completes: end it here, so end() runs and the observer leaves.
        onComplete()
    }
}
