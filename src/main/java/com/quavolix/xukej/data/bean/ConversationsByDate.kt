package com.quavolix.xukej.data.bean

import com.quavolix.xukej.room.dao.ChatDao

/**
 * 对话按日期分组
 */
data class ConversationsByDate(
    val date: String,
    val conversations: List<ChatDao.ConversationWithTitle>,
    val createDate: Long = System.currentTimeMillis(),
)
