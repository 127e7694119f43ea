package com.quavolix.xukej.base.event

import com.quavolix.xukej.room.entity.BulletChatEntity

/**
 * 弹幕设置事件
 */
sealed class BulletChatEvent : UIEvent() {

    // 存储弹幕设置
    object BulletChatSaveEvent : BulletChatEvent()

    // 删除弹幕设置
    data class BulletChatDeleteEvent(val bulletChat: BulletChatEntity) : BulletChatEvent()

    // 弹幕排序
    data class BulletChatSortEvent(val list: List<BulletChatEntity>) : BulletChatEvent()
}
