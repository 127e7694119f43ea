/*
 * Exposes the tag list and one tag's sentences as Flows straight from ChatDao, without caching or
 * transforming them.
 */
package com.quavolix.xukej.ui.page.keyboard

import com.quavolix.xukej.room.dao.ChatDao
import com.quavolix.xukej.room.entity.SentenceEntity
import com.quavolix.xukej.room.entity.TagEntity
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

/**
 * 自定义键盘仓库
 * 提供标签和句子的数据访问
 */
class CustomKeyboardRepository @Inject constructor(private val chatDao: ChatDao) {

    /**
     * 获取所有标签（Flow 实时监听）
     */
    suspend fun getAllTags(): Flow<List<TagEntity>>{
        return chatDao.getAllTagsFlow()
    }

    /**
     * 根据 tagId 获取句子（Flow 实时监听）
     */
    suspend fun getSentencesByTagId(tagId: Int): Flow<List<SentenceEntity>>{
        // The tagId is passed as given, so filtering happens entirely in the DAO query.
        return chatDao.getSentencesByTagIdFlow(tagId)
    }
}
