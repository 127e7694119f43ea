package com.quavolix.xukej.data.http

import com.quavolix.xukej.data.bean.ChatCompletionRequest
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Streaming

/**
 * The LLM service. The reply is read as it arrives: lines "data: {...}" whose
 * choices[0].delta.content carry the text, until "data: [DONE]".
 */
interface ApiService {
    @Streaming
    @POST("v2/chat/completions")
    suspend fun generateChatCompletion(@Body request: ChatCompletionRequest): ResponseBody
}
