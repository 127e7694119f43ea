package com.quavolix.xukej.base.event

/**
 * Both events are payload-free singletons, so handlers match on type alone.
 */
sealed class HomeEvent : UIEvent() {
    // 替换最多页面下的刷新事件
    object ReplacementRefreshEvent : HomeEvent()

    // 粘贴板读取权限申请 ui 显示事件
    object PastePermission : HomeEvent()
}
