/*
 * Chat messages, each tied to a conversation row. Deleting that conversation also deletes its
 * messages, and the conversationId index backs per-conversation queries.
 */
package com.quavolix.xukej.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "message",
    foreignKeys = [ForeignKey(
        entity = Conversation::class,
        parentColumns = ["id"],
        childColumns = ["conversationId"],
        onDelete = ForeignKey.CASCADE // 删除会话时自动删除消息
    )],
    indices = [Index("conversationId")]
)
/**
 * conversationId must name an existing conversation, or the insert fails the foreign-key check.
 */
data class Message(
    @PrimaryKey(autoGenerate = true) // id 自增
    val id: Long = 0,
    val conversationId: Long,
    val content: String,           // 消息内容
    val isSender: Boolean,         // true=用户发送的
    @ColumnInfo(name = "send_time")
    val sendTime: Long = System.currentTimeMillis() // 发送时间
)
