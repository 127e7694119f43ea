/*
 * Sort-screen UI events: one carries a complete new ResentmentEvent list, and the save event is a
 * singleton with no payload.
 */
package com.quavolix.xukej.base.event

import com.quavolix.xukej.room.entity.ResentmentEvent

sealed class ResentmentSortEvent : UIEvent() {
    /**
     * 更新列表数据
     */
    data class ResentmentSortChangeEvent(val newList: List<ResentmentEvent>): ResentmentSortEvent()

    object ResentmentSortSaveEvent: ResentmentSortEvent()

}
