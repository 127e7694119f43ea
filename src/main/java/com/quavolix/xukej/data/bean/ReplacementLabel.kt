package com.quavolix.xukej.data.bean

import com.squareup.moshi.JsonClass

/**
 * 替换语句的bean
 */
@JsonClass(generateAdapter = true)
data class ReplacementLabel(
    val tag: String,
    val phrases: List<String>
)
