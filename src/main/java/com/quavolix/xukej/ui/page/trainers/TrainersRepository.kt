/*
 * Wraps ChatDao for the trainers page. Most methods forward one call to the DAO and return its
 * result unchanged. The two grouping methods turn the DAO's titled-conversation list into
 * ConversationsByDate groups: one groups a single snapshot, and the other maps the DAO's Flow so
 * every emitted list is regrouped.
 */
package com.quavolix.xukej.ui.page.trainers

import com.quavolix.xukej.data.bean.ConversationsByDate
import com.quavolix.xukej.room.dao.ChatDao
import com.quavolix.xukej.room.entity.Conversation
import com.quavolix.xukej.room.entity.Message
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class TrainersRepository @Inject constructor(
    private val chatDao: ChatDao
) {
    suspend fun createConversation(date: String, dateMillis: Long): Long {
        // Only date and dateMillis are set here, so any other Conversation fields keep their
        // constructor defaults. The Long from the DAO insert goes back to the caller unchanged.
        val conversation = Conversation(date = date, dateMillis = dateMillis)
        return chatDao.insertConversation(conversation)
    }

    // 发送消息并返回插入后的消息
    suspend fun sendMessage(message: Message): Message {
        return chatDao.insertMessageAndReturn(message)
    }


    // 更新消息内容
    suspend fun updateMessageContent(targetId: Long, newContent: String) {
        chatDao.updateMessageContent(targetId, newContent)
    }

    suspend fun getLastConversation(): Conversation? {
        // A null from the DAO passes straight through to the caller.
        return chatDao.getLastConversation()
    }

    suspend fun getConversationsWithTitle(): List<ChatDao.ConversationWithTitle> {
        return chatDao.getConversationsWithTitle()
    }

    // 获取指定会话的消息
    suspend fun getMessagesByConversationId(conversationId: Long): List<Message> {
        return chatDao.getMessagesByConversationId(conversationId)
    }

    // 获取指定会话的消息 Flow（实时监听消息变化）
    fun getMessagesByConversationIdFlow(conversationId: Long): Flow<List<Message>> {
        return chatDao.getMessagesByConversationIdFlow(conversationId)
    }

    suspend fun getConversationsGroupedByDate(): List<ConversationsByDate> {
        // groupBy keeps groups in order of first appearance, and the stable descending sort on
        // createDate then reorders them. Conversations inside a group keep the DAO's order.
        val conversations = chatDao.getConversationsWithTitle()
        return conversations
            .groupBy { it.date } // 按 date 分组
            .map { (date, items) ->
                ConversationsByDate(
                    date = date,
                    conversations = items
                )
            }
            .sortedByDescending { it.createDate }
    }

    // Flow 版本的分组查询，支持实时更新
    fun getConversationsGroupedByDateFlow(): Flow<List<ConversationsByDate>> {
        // Each list the DAO flow emits is grouped the same way, but these groups are sorted by
        // date rather than createDate. The snapshot and Flow versions can therefore order groups
        // differently.
        return chatDao.getConversationsWithTitleFlow()
            .map { conversations ->
                conversations
                    .groupBy { it.date }
                    .map { (date, chats) ->
                        ConversationsByDate(
                            date = date,
                            conversations = chats
                        )
                    }
                    .sortedByDescending { it.date }
            }
    }


}
