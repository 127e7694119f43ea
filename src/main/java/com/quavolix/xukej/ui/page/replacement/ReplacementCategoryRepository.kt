/*
 * Passes each call for the replacement page straight to ChatDao. It reads a tag's sentences and a
 * single tag, and it changes or removes one sentence by its id.
 */
package com.quavolix.xukej.ui.page.replacement

import com.quavolix.xukej.room.dao.ChatDao
import com.quavolix.xukej.room.entity.SentenceEntity
import com.quavolix.xukej.room.entity.TagEntity
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class ReplacementCategoryRepository @Inject constructor(
    private val chatDao: ChatDao
) {
    /**
     * Returns the DAO's Flow itself rather than a one-off list, so the caller collects it to
     * receive the sentences.
     */
    suspend fun getSentencesByTagId(tagId: Int): Flow<List<SentenceEntity>> {
        return chatDao.getSentencesByTagIdFlow(tagId)
    }

    suspend fun getTagById(tagId: Int): TagEntity? {
        return chatDao.getTagById(tagId)
    }

    suspend fun updateSortSentence(sentenceId: Int, newSortOrder: Int) {
        chatDao.updateSortOrder(
            sentenceId = sentenceId,
            newSortOrder = newSortOrder
        )
    }

    suspend fun deleteSentence(sentenceId: Int) {
        chatDao.deleteById(sentenceId)
    }
}
