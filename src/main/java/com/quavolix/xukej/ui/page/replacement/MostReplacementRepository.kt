/*
 * Thin data layer over ChatDao for tag rows: it reads every tag, writes one tag's sort order and
 * deletes a tag by id, suspending until each DAO call returns.
 */
package com.quavolix.xukej.ui.page.replacement

import com.quavolix.xukej.room.dao.ChatDao
import com.quavolix.xukej.room.entity.TagEntity
import javax.inject.Inject

class MostReplacementRepository @Inject constructor(
    private val chatDao: ChatDao,
){
    suspend fun getAllCategories(): List<TagEntity> {
        return chatDao.getAllTags()
    }

    suspend fun updateSortTag(
        tagId: Int, newSortOrder: Int
    ){
        chatDao.updateTagSortOrder(tagId, newSortOrder)
    }

    suspend fun deleteTag(tagId: Int) {
        chatDao.deleteTagById(tagId)
    }
}
