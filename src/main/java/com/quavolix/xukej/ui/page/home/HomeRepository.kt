/*
 * Exposes the ChatDao tag list as a Flow, so the home screen sees each change to the tags.
 */
package com.quavolix.xukej.ui.page.home

import com.quavolix.xukej.room.dao.ChatDao
import com.quavolix.xukej.room.entity.TagEntity

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

class HomeRepository @Inject constructor(private val chatDao: ChatDao) {

    suspend fun getAllCategories(): Flow<List<TagEntity>> {
        return chatDao.getAllTagsFlow()
    }

}
