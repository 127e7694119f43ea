/*
 * Passes bullet-chat reads, sort-order updates and deletes straight through to the injected
 * ChatDao with no caching or transformation; every method suspends, so callers must invoke it from
 * a coroutine.
 */
package com.quavolix.xukej.ui.page.bulletchat

import com.quavolix.xukej.room.dao.ChatDao
import com.quavolix.xukej.room.entity.BulletChatEntity

import javax.inject.Inject

class BulletChatRepository @Inject constructor(private val chatDao: ChatDao) {
    suspend fun loadBulletChatList(): List<BulletChatEntity> {
        return chatDao.getAllBulletChats()
    }

    suspend fun sortBulletChat(bulletChatId: Int, newSortOrder: Int) {
        chatDao.updateBulletChatSortOrder(bulletChatId, newSortOrder)
    }

    suspend fun deleteBulletChat(bulletChatEntity: BulletChatEntity) {
        chatDao.deleteBulletChat(bulletChatEntity)
    }
}
