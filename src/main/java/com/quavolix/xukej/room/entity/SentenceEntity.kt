package com.quavolix.xukej.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/*
    @Entity 定义数据库的表
    @PrimaryKey(autoGenerate = true) 主键自增
    @ColumnInfo(name = "列名") 列名
    @ColumnInfo(defaultValue = "0") 列默认值
    @ColumnInfo(index = true) 列索引 注意大文本列不应该设置索引
*/
@Entity(tableName = "sentence")
data class SentenceEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,

    @ColumnInfo(name = "tagId")
    val tagId: Int,

    @ColumnInfo(name = "sentence")
    val sentence: String,

    @ColumnInfo(name = "sort_order", defaultValue = "0")
    val sortOrder: Int = 0,

    // 优先发送字段
    @ColumnInfo(name = "send", defaultValue = "0")
    val send: Boolean = false,
)
