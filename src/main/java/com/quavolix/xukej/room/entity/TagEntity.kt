package com.quavolix.xukej.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Kotlin-built rows take the current time as timestamp; column default 0 only covers SQL inserts
 * omitting it.
 */
@Entity(tableName = "tag")
data class TagEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,

    @ColumnInfo(name = "tagName")
    val tagName: String,

    @ColumnInfo(name = "sort_order", defaultValue = "0")
    val sortOrder: Int = 0,

    @ColumnInfo(name = "isUserAdd", defaultValue = "0")
    val isUserAdd: Boolean = false,

    // 时间戳字段
    @ColumnInfo(name = "timestamp", defaultValue = "0")
    val timestamp: Long = System.currentTimeMillis()
)
