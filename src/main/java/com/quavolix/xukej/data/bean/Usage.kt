/*
 * Holds three integer token counts: completion, prompt and total.
 */
package com.quavolix.xukej.data.bean

data class Usage(
    val completion_tokens: Int,
    val prompt_tokens: Int,
    val total_tokens: Int
)
