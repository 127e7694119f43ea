/*
 * Turns each network response or stream error into a ResponseWrapper handed to subclass hooks.
 * Successful responses go to onResponse and then onResponseNext, while failed ones go only to
 * onResponseNext. Errors become a wrapper whose code and msg come from ExceptionReason. A response
 * carrying the logout code from NetConfig triggers logout and stops there.
 */
package com.quavolix.xukej.network.net

import com.google.gson.JsonParseException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.UnknownHostException
import java.text.ParseException
import org.json.JSONException
import retrofit2.HttpException

/**
 *
 *@Description 默认的响应处理，全局处理登录失效
 */
abstract class DefaultObserver : Observer<ResponseWrapper> {
    /**
     * Read once while the base constructor runs; every wrapper this observer passes on is stamped
     * with it.
     */
    protected var action: Int = action()

    protected open fun action(): Int {
        return 0
    }


    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: ResponseWrapper) {
        t.action = action

        // With no NetConfig instance the check yields null, not true, so processing goes on; on
        // logout neither hook is called.
        if (NetConfig.instance?.let { t.code == it.loginOutCode() } == true) {

            NetConfig.instance?.logout()
            return
        }
        if (t.success) {
            onResponse(t)
        }
        onResponseNext(t)
    }

    override fun onError(e: Throwable) {
        //把异常封装成失败的结果返回
        Logs.w("Http", "error:$e")
        if (e is HttpException) {     //   HTTP错误
            onException(ExceptionReason.BAD_NETWORK)
        } else if (e is ConnectException
            || e is UnknownHostException
        ) {   //   连接错误
            onException(ExceptionReason.CONNECT_ERROR)
        } else if (e is InterruptedIOException) {   //  连接超时
            onException(ExceptionReason.CONNECT_TIMEOUT)
        } else if (e is JsonParseException
            || e is JSONException
            || e is ParseException
        ) {   //  解析错误
            onException(ExceptionReason.PARSE_ERROR)
        } else {
            onException(ExceptionReason.UNKNOWN_ERROR) // 未知错误

        }
        // RxJava does not follow onError with onComplete, so it is called here to let subclasses
        // finish on both paths.
        onComplete()
    }

    /**
     * 异常数据
     */
    private fun onException(reason: ExceptionReason) {
        val responseData = ResponseWrapper()
        responseData.code = reason.code
        responseData.msg = reason.msg
        responseData.action = action
        onResponseNext(responseData)

    }

    /**
     * 成功数据
     */
    open fun onResponse(responseData: ResponseWrapper) {

    }

    /**
     * 结果全部数据
     */
    protected open fun onResponseNext(t: ResponseWrapper) {
    }

    override fun onComplete() {
    }
}
