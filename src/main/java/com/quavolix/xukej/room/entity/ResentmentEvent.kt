package com.quavolix.xukej.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets SQLite assign the key. tips has no default and must always be supplied.
 */
@Entity(tableName = "resentment") // 表名
data class ResentmentEvent(
    @PrimaryKey(autoGenerate = true) // false：默认 不自增，id 必须自己传；自增时每次插入的都是新的一条数据，按最大id + 1 进行插入。
    var id: Int = 0, // id 自增
    val resentmentContent: String,      // 添加怼人句式
    @ColumnInfo(name = "sort_order") // 用于排序
    val sortOrder: Int = 0,          // 用于排序,
    val isUserAdd: Boolean = false, // 是否是用户自己添加的
    val tips: String, // 此怼人句式的思路/灵感
    val createTime: Long = System.currentTimeMillis(), // 创建时间，查询时按此降序排列
)
