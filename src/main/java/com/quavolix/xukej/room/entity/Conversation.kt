package com.quavolix.xukej.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "conversation")
data class Conversation(
    @PrimaryKey // 默认是 autoGenerate=false 的情况，要自动生成，需要修改为 true
    val id: Long = 0,
    val date: String,        // 日期
    val dateMillis: Long     // 用于排序
)
