package com.quavolix.xukej.base.event

import com.quavolix.xukej.room.entity.SentenceEntity

/**
 * 自定义键盘事件
 */
sealed class CustomKeyboardEvent : UIEvent() {

    // 长按替换内容事件
    data class ReplacementOnLongClickEvent(val replacement: String) : CustomKeyboardEvent()

    // 生成内容事件
    data class GenerateContentEvent(val content: String, val index: Int) : CustomKeyboardEvent()

    // 刷新弹幕事件
    object RefreshBulletChatEvent : CustomKeyboardEvent()

    // 更新句子事件
    data class UpdateSentenceEvent(val sentence: SentenceEntity) : CustomKeyboardEvent()

    // 粘贴内容改变
    data class PasteContentChangeEvent(val pasteContent: String) : CustomKeyboardEvent()

    // 清空粘贴内容
    object CleanPasteContentEvent : CustomKeyboardEvent()

    // 自定义键盘类型修改事件
    data class CustomKeyboardTypeChangeEvent(val type: Int) : CustomKeyboardEvent()
}
