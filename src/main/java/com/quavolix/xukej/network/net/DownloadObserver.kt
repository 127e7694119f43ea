/*
 * Saves a downloaded response body to the given file and reports progress and the result to
 * subclass hooks. The copy runs in a new Observable on the io scheduler, which emits FileTemp
 * items: action 0 for progress, then one action 1 item when the stream ends. An inner observer
 * receives them on the Android main thread and routes progress to onRequestProgress and the final
 * item to onResponse or onException. Request errors that arrive before any body are mapped to an
 * ExceptionReason in onError.
 */
package com.quavolix.xukej.network.net

import com.google.gson.JsonParseException
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.UnknownHostException
import java.text.ParseException
import okhttp3.ResponseBody
import org.json.JSONException
import retrofit2.HttpException

/**
 *
 *@Description 文件下载回调
 */
abstract class DownloadObserver(val file: File) : Observer<ResponseBody> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: ResponseBody) {
        // As an example of the emitted counts, if each read fills the 4096-byte buffer, a
        // 10,000-byte body reports 0, 4096, 8192 and 10000; total is the value from
        // contentLength(), which OkHttp gives as -1 when unknown.
        Observable.create<FileTemp> { emitter ->
            val total = t.contentLength()
            val input = t.byteStream()
            val output = FileOutputStream(file)
            try {
                var bytesWritten = 0L
                val buffer = ByteArray(4096)
                var readLength = -1
                emitter.onNext(FileTemp(0, null, bytesWritten, total, false))
                while (true) {
                    readLength = input.read(buffer)
                    if (readLength == -1) {
                        break
                    }
                    output.write(buffer, 0, readLength)
                    bytesWritten += readLength
                    emitter.onNext(FileTemp(0, null, bytesWritten, total, false))
                }
                val left = input.available().toLong()
                // The inner observer does not read this item's counts; it checks only the action
                // and whether the file exists.
                emitter.onNext(FileTemp(1, file, left, total, true))
                emitter.onComplete()
            } finally {
                // Closed on every path, a failed read or write included.
                output.close()
                input.close()
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : Observer<FileTemp> {
                    // Set when the finishing item arrives, so onError reports a failure only when
                    // no result was delivered.
                    var succeed = false
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: FileTemp) {
                        if (t.action == 0) {
                            onRequestProgress(t.bytesWritten, t.contentLength, t.done)
                        } else {
                            succeed = true

                            // Any non-progress item without the file on disk is treated as a parse
                            // error.
                            if (t.action == 1 && file.exists()) {
                                onResponse(file)
                            } else {
                                onException(ExceptionReason.PARSE_ERROR)
                            }
                        }
                    }

                    // A failed read or write during the copy is reported as PARSE_ERROR, not as a
                    // network reason.
                    override fun onError(e: Throwable) {
                        if (!succeed) {
                            onException(ExceptionReason.PARSE_ERROR)
                        }
                    }

                    override fun onComplete() {
                    }

                }
            )
    }

    /**
     * Same mapping as DefaultObserver, but without logging or a following onComplete call.
     */
    override fun onError(e: Throwable) {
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
    }

    open fun onException(reason: ExceptionReason) {

    }

    open fun onRequestProgress(bytesWritten: Long, contentLength: Long, done: Boolean) {
    }

    abstract fun onResponse(file: File)
    override fun onComplete() {
    }

    data class FileTemp(
        val action: Int,
        val file: File?,
        val bytesWritten: Long,
        val contentLength: Long,
        val done: Boolean
    )
}
