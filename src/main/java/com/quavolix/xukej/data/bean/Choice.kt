/*
 * One response choice holding both a full message and delta.
 */
package com.quavolix.xukej.data.bean

data class Choice(
    val finish_reason: String,
    val flag: Int,
    val index: Int,
    val message: Message,
    val delta: Delta
)
