/*
 * Passes resentment reads and sort-order writes straight through to the chat DAO, so the view
 * model never calls the DAO itself.
 */
package com.quavolix.xukej.ui.page.resentment

import com.quavolix.xukej.room.dao.ChatDao
import com.quavolix.xukej.room.entity.ResentmentEvent
import javax.inject.Inject

class ResentmentRepository @Inject constructor(
    private val chatDao: ChatDao
) {
    suspend fun getAllResentments(): List<ResentmentEvent> = chatDao.getAllResentments()
    suspend fun updateResentmentSortOrder(resentmentId: Int, newSortOrder: Int) {
        chatDao.updateResentmentSortOrder(resentmentId, newSortOrder)
    }
}
