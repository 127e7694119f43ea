package com.quavolix.xukej.data.bean

/**
 * 用来写怨气怒气的Bean
 */
data class ResentmentBean(
    val tagName: String,
    val tips: String)
