package com.quavolix.xukej.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With autoGenerate, an id of 0 is treated as unset and SQLite assigns the key. The createTime
 * default is taken when the object is built, not at insert.
 */
@Entity(tableName = "bulletchat")
data class BulletChatEntity(
    @PrimaryKey(autoGenerate = true) // false：默认 不自增，id 必须自己传；自增时每次插入的都是新的一条数据，按最大id + 1 进行插入。
    var id: Int = 0, // id 自增
    val bulletChatContent: String,      // 弹幕评论文本
    @ColumnInfo(name = "sort_order") // 用于排序
    val sortOrder: Int = 0,          // 用于排序,
    val isUserAdd: Boolean = false, // 是否是用户自己添加的
    val createTime: Long = System.currentTimeMillis(), // 创建时间，查询时按此降序排列
)
