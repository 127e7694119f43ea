/*
 * Holds a role and a content string, both required and non-null.
 */
package com.quavolix.xukej.data.bean

data class Delta(
    val role: String,
    val content: String
)
