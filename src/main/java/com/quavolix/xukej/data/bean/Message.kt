package com.quavolix.xukej.data.bean

/**
 * 一个消息有两个变量 分别是内容和角色
 */
data class Message(
    val content: String,
    val role: String
)
