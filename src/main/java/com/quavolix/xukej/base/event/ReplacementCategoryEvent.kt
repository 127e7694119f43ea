/*
 * Closed set of UI events that carry sentence ids to delete, a full replacement sentence list, or
 * a category id.
 */
package com.quavolix.xukej.base.event

import com.quavolix.xukej.room.entity.SentenceEntity

/**
 * Sealed, so a when over these subtypes can be exhaustive without an else branch.
 */
sealed class ReplacementCategoryEvent : UIEvent() {
    /**
     * 删除句子
     */
    data class DeleteContentEvent(val sentenceIds: List<Int>): ReplacementCategoryEvent()
    /**
     * 更新列表数据
     */
    data class RefreshReplacementCategoryEvent(val newList: List<SentenceEntity>): ReplacementCategoryEvent()
    /**
     * 分类ID事件
     */
    data class ReplacementCategoryIdEvent(val categoryId: Int): ReplacementCategoryEvent()


}
