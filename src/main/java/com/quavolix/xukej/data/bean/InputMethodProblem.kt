package com.quavolix.xukej.data.bean

/**
 * 提问内容
 */
data class InputMethodProblem(
    val problem: String,
    val solution: String
    )
