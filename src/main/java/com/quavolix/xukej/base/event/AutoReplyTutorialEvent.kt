package com.quavolix.xukej.base.event

/**
 * 自动回复使用教程事件
 */
sealed class AutoReplyTutorialEvent : UIEvent() {

    // 添加自动回复事件
    object AddAutoReplyEvent : AutoReplyTutorialEvent()

    // 自动回复视频教程
    object AutoReplyVideoTutorial : AutoReplyTutorialEvent()

    // 自动回复后台视频教程
    object AutoReplyBackVideoTutorial : AutoReplyTutorialEvent()
}
