package com.quavolix.xukej.base.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

/**
 * Pages send their UI events to handleEvent. initialState is the state the page starts from.
 */
abstract class BaseViewModel<S, E>(initialState: S) : ViewModel() {

    abstract fun handleEvent(event: E)

    /**
     * Reads a streamed body line by line, e.g. "data: {...}" then "data: [DONE]". Lines are read on
     * the IO dispatcher; onSuccess and then onComplete run in the caller's context. The body is
     * closed at the end.
     */
    protected suspend fun processStreamResponse(
        responseBody: ResponseBody,
        onSuccess: (String) -> Unit,
        onComplete: () -> Unit
    ) {
        responseBody.use { body ->
            val source = body.source()
            while (true) {
                val line = withContext(Dispatchers.IO) { source.readUtf8Line() } ?: break
                onSuccess(line)
            }
        }
        onComplete()
    }

    @JvmName("processStreamResponseOf")
    protected suspend fun ResponseBody.processStreamResponse(onChunk: (String) -> Unit, onComplete: () -> Unit) =
        processStreamResponse(this, onChunk, onComplete)
}
