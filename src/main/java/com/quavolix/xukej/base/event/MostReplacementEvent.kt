/*
 * Edits to an ordered TagEntity list: delete one tag by tagId, replace the whole order, or save
 * it.
 */
package com.quavolix.xukej.base.event

import com.quavolix.xukej.room.entity.TagEntity

sealed class MostReplacementEvent : UIEvent() {
    data class MostReplacementDeleteEvent(val tagId: Int) : MostReplacementEvent()

    // 排序
    data class MostReplacementChangeEvent(val newList: List<TagEntity>) : MostReplacementEvent()


    // 保存列表到数据库
    object MostReplacementSaveEvent : MostReplacementEvent()
}
