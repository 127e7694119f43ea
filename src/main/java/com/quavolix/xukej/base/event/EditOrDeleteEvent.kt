package com.quavolix.xukej.base.event

/**
 * 编辑或删除事件
 */
sealed class EditOrDeleteEvent : UIEvent() {

    // 类型、tagId、sentenceId变化事件
    data class EditOrDeleteTypeTagIdChangeEvent(val type: Int, val tagId: Int, val sentenceId: Int) :
        EditOrDeleteEvent()

    // 内容改变事件
    data class EditOrDeleteContentChangeEvent(val content: String) : EditOrDeleteEvent()

    // 删除事件
    object EditOrDeleteDeleteEvent : EditOrDeleteEvent()

    // 新增事件
    object EditOrDeleteAddEvent : EditOrDeleteEvent()

    // 保存事件
    object EditOrDeleteSaveEvent : EditOrDeleteEvent()
}
