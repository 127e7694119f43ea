/*
 * Feedback form events: one per edited field or added image file, plus a stateless submit signal.
 */
package com.quavolix.xukej.base.event

import java.io.File

/**
 * Sealed, so a when over it can be exhaustive.
 */
sealed class FeedBackEvent : UIEvent() {
    // 问题反馈类别
    data class FeedBackTypeChangedEvent(val type: Int) : FeedBackEvent()

    // 问题描述
    data class FeedBackContentChangedEvent(val content: String) : FeedBackEvent()

    // 联系方式
    data class FeedBackContactWayChangedEvent(val contactWay: String) : FeedBackEvent()

    // 提交
    object FeedBackSubmitEvent : FeedBackEvent()

    // 新增图片
    data class FeedBackImageFileEvent(val imageFile: File) : FeedBackEvent()

}
