/*
 * Tag page events: refresh, add a tag by name, or delete tags by a list of positions.
 */
package com.quavolix.xukej.base.event

/**
 * 页面请求事件
 */
sealed class MyReplacementEvent : UIEvent() {

    /**
     * 刷新页面
     */
    object RefreshMyReplacementEvent : MyReplacementEvent()

    /**
     * 删除 标签
     */
    data class MyReplacementDeleteEvent(val positions: List<Int>) : MyReplacementEvent() {
        companion object {
            /**
             * Wraps the varargs into a list, so of(0, 2) gives positions [0, 2].
             */
            fun of(vararg positions: Int) = MyReplacementDeleteEvent(positions.toList())
        }
    }

    /**
     * 添加标签事件
     */
    data class MyReplacementAddTagEvent(val tagName: String) : MyReplacementEvent()

}
