/*
 * Chat completion request; model defaults to deepseek-v3 and streaming defaults on.
 */
package com.quavolix.xukej.data.bean

data class ChatCompletionRequest(
    val model: String = "deepseek-v3",
    val stream: Boolean = true,
    val messages: List<Map<String, String>>,
)
