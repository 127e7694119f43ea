/*
 * Generic response envelope; choice carries type T beside metadata and usage.
 */
package com.quavolix.xukej.data.bean

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DataResponse<T>(
    val choice: T,
    val created: Int,
    val id: String,
    val model: String,
    val `object`: String,
    val usage: Usage
)
