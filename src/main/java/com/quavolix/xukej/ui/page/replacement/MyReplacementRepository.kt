/*
 * Passes replacement-page data requests to ChatDao: listing tags, loading one tag's sentences,
 * deleting a tag by id and inserting a tag.
 */
package com.quavolix.xukej.ui.page.replacement

import com.quavolix.xukej.room.dao.ChatDao
import com.quavolix.xukej.room.entity.SentenceEntity
import com.quavolix.xukej.room.entity.TagEntity
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MyReplacementRepository @Inject constructor(
    private val chatDao: ChatDao
) {

    suspend fun getAllCategories(): List<TagEntity> {
        // Only this read is moved to Dispatchers.IO; the other methods run in whatever context the
        // caller uses.
        return withContext(Dispatchers.IO) {
            chatDao.getAllTags()
        }
    }
    suspend fun getSentencesByTagId(tagId: Int): List<SentenceEntity> {
        return chatDao.getSentencesByTagId(tagId)
    }

    suspend fun deleteTag(tagId: Int) {
        chatDao.deleteTagById(tagId)
    }
    suspend fun addTag(tag: TagEntity){
        chatDao.insert(tag)
    }

}
