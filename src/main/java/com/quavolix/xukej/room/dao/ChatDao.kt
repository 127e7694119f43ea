/*
 * Room data-access interface for six kinds of rows: sentences filed under tags, tags, chat
 * conversations with their messages, bullet chats and resentment lines. Several reads come in
 * pairs that share the same SQL. The Flow version emits again whenever a table it reads changes,
 * while the suspend or plain version returns one snapshot. Display order comes from a sort_order
 * column or a timestamp. Each sort-order update rewrites one row by id, so a reorder needs one
 * call per moved row.
 */
package com.quavolix.xukej.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.quavolix.xukej.room.entity.BulletChatEntity
import com.quavolix.xukej.room.entity.Conversation
import com.quavolix.xukej.room.entity.Message
import com.quavolix.xukej.room.entity.ResentmentEvent
import com.quavolix.xukej.room.entity.SentenceEntity
import com.quavolix.xukej.room.entity.TagEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ChatDao {
    // 句子表
    @Insert
    suspend fun insert(sentence: SentenceEntity)

    /**
     * Rows are matched by primary key, so an entity whose id is not in the table changes nothing.
     */
    @Update
    suspend fun update(sentence: SentenceEntity)

    @Delete
    suspend fun delete(sentence: SentenceEntity)

    // 按 id 删除
    @Query("DELETE FROM sentence WHERE id = :sentenceId")
    suspend fun deleteById(sentenceId: Int)

    // 按 tagId 查询
    @Query("SELECT * FROM sentence WHERE tagId = :tagId ORDER BY sort_order ASC")
    fun getSentencesByTagId(tagId: Int): List<SentenceEntity>

    // 按 tagId 查询 使用 Flow获取到一个实时的可观察的数据流 ---》当数据库中的这些数据发生变化的时候，返回是Flow就是观察者，可以收到数据
    @Query("SELECT * FROM sentence WHERE tagId = :tagId ORDER BY sort_order ASC")
    fun getSentencesByTagIdFlow(tagId: Int): Flow<List<SentenceEntity>>

    /**
     * Only this row changes, and rows sharing a sort_order have no fixed order between them.
     */
    @Query("UPDATE sentence SET sort_order = :newSortOrder WHERE id = :sentenceId")
    suspend fun updateSortOrder(sentenceId: Int, newSortOrder: Int)

    // 标签表
    @Insert
    suspend fun insert(tag: TagEntity) : Long

    @Delete
    suspend fun delete(tag: TagEntity)

    /**
     * Rows with id 0 are left out here and in the Flow version below.
     */
    @Query("SELECT * FROM tag WHERE id != 0 ORDER BY sort_order ASC")
    fun getAllTags() : List<TagEntity>

    // 使用 Flow获取到一个实时的可观察的数据流
    @Query("SELECT * FROM tag WHERE id != 0 ORDER BY sort_order ASC")
    fun getAllTagsFlow() : Flow<List<TagEntity>>

    /**
     * Returns null when no tag has this id.
     */
    @Query("SELECT * FROM tag WHERE id = :tagId")
    suspend fun getTagById(tagId: Int): TagEntity?

    @Query("SELECT COUNT(*) FROM sentence WHERE tagId = :tagId")
    suspend fun getSentenceCountForTag(tagId: Int): Int

    /**
     * Deleting an id that is not present is a no-op.
     */
    @Query("DELETE FROM tag WHERE id = :tagId")
    suspend fun deleteTagById(tagId: Int)

    @Query("UPDATE tag SET sort_order = :newSortOrder WHERE id = :tagId")
    suspend fun updateTagSortOrder(tagId: Int, newSortOrder: Int)

    /**
     * The title is the content of the conversation's earliest message by send_time, or null when
     * it has none. Rows are sorted by dateMillis, newest first, while date is only returned. The
     * aliases must match the fields of ConversationWithTitle.
     */
    @Query("""
    SELECT 
        c.id as id, 
        c.date as date,
        (SELECT content FROM message WHERE conversationId = c.id ORDER BY send_time ASC LIMIT 1) as title
    FROM conversation c
    ORDER BY c.dateMillis DESC
""")
    /**
     * Reads both conversation and message, so it emits again when either table changes, for
     * example after a new first message.
     */
    fun getConversationsWithTitleFlow(): Flow<List<ConversationWithTitle>>

    @Query("""
    SELECT 
        c.id as id, 
        c.date as date,
        (SELECT content FROM message WHERE conversationId = c.id ORDER BY send_time ASC LIMIT 1) as title
    FROM conversation c
    ORDER BY c.dateMillis DESC
""")
    suspend fun getConversationsWithTitle(): List<ConversationWithTitle> // 非 Flow 版本

    // 聊天会话表
    @Insert
    suspend fun insertConversation(conversation: Conversation): Long

    /**
     * Takes the row with the largest dateMillis, or null on an empty table.
     */
    @Query("SELECT * FROM conversation ORDER BY dateMillis DESC LIMIT 1")
    suspend fun getLastConversation(): Conversation?

    // 聊天消息表
    @Insert
    suspend fun insertMessage(message: Message): Long

    /**
     * Returns the message as stored. A message built with id 0 that lands as row 7 comes back as a
     * copy with id 7.
     */
    @Transaction
    suspend fun insertMessageAndReturn(message: Message): Message {
        val id = insertMessage(message)
        // copy keeps sendTime and the other fields exactly as they were passed in.
        return message.copy(id = id)
    }

    /**
     * Oldest first, whereas the Flow version below lists newest first.
     */
    @Query("SELECT * FROM message WHERE conversationId = :conversationId ORDER BY send_time ASC")
    suspend fun getMessagesByConversationId(conversationId: Long): List<Message>

    @Query("SELECT * FROM message WHERE conversationId = :conversationId ORDER BY send_time DESC")
    fun getMessagesByConversationIdFlow(conversationId: Long): Flow<List<Message>>

    /**
     * Only content changes, and the send_time order stays the same.
     */
    @Query("UPDATE message SET content = :newContent WHERE id = :messageId")
    suspend fun updateMessageContent(messageId: Long, newContent: String)

    // 弹幕评论表
    @Insert
    suspend fun insertBulletChat(bulletChatEntity: BulletChatEntity) // 保存弹幕评论到数据库的方法

    /**
     * Newest createTime comes first, so new rows appear at the top.
     */
    @Query("SELECT * FROM bulletchat ORDER BY createTime DESC") // 降序列表 新的在前面旧的在后面追加
    fun getAllBulletChatsFlow(): Flow<List<BulletChatEntity>>

    @Query("SELECT * FROM bulletchat ORDER BY createTime DESC") // 降序列表 新的在前面旧的在后面追加
    suspend fun getAllBulletChats(): List<BulletChatEntity>

    @Delete
    suspend fun deleteBulletChat(bulletChatEntity: BulletChatEntity) // 删除指定弹幕评论的方法

    @Query("DELETE FROM bulletchat WHERE id = :bulletChatId")
    suspend fun deleteBulletChatById(bulletChatId: Int)

    /**
     * Sets one row; sort_order does not affect the createTime ordering of the two queries above.
     */
    @Query("UPDATE bulletchat SET sort_order = :newSortOrder WHERE id = :bulletChatId")
    suspend fun updateBulletChatSortOrder(bulletChatId: Int, newSortOrder: Int)

    // 数据类：用于接收查询结果
    data class ConversationWithTitle(
        val id: Long,
        val date: String,
        val title: String? // 第一条消息的内容，可能为 null
    )

    // 怼人句式表
    @Insert
    suspend fun insertResentment(resentmentEvent: ResentmentEvent) // 保存怼人句式到数据库的方法

    @Query("SELECT * FROM resentment ORDER BY createTime DESC") // 降序列表 新的在前面旧的在后面追加
    fun getAllResentmentsFlow(): Flow<List<ResentmentEvent>>

    @Query("SELECT * FROM resentment ORDER BY createTime DESC") // 降序列表 新的在前面旧的在后面追加
    suspend fun getAllResentments(): List<ResentmentEvent>

    /**
     * Removes every resentment row, because there is no filter.
     */
    @Query("DELETE FROM resentment")
    suspend fun deleteResentment()

    @Query("UPDATE resentment SET sort_order = :newSortOrder WHERE id = :resentmentId")
    suspend fun updateResentmentSortOrder(resentmentId: Int, newSortOrder: Int)

    /**
     * Substring match: content "abc" finds "xxabcyy". A % or _ inside content acts as a wildcard.
     * At most one row comes back, and the list is empty when nothing matches.
     */
    @Query("SELECT * FROM resentment where resentmentContent like '%' || :content || '%' limit 1 ")
    fun getResentmentByContent(content : String):  List<ResentmentEvent>

}
