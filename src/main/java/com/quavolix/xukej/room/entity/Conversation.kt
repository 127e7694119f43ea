/*
 * Room table of chat sessions, where dateMillis gives their order and date holds stored text.
 */
package com.quavolix.xukej.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "conversation")
data class Conversation(
    @PrimaryKey(autoGenerate = true) // id 自增
    val id: Long = 0,
    val date: String,        // 日期
    val dateMillis: Long     // 用于排序
)
