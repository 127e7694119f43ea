/*
 * Runs ChatDao against an in-memory ChatDatabase that allows main-thread queries, so suspend calls
 * run under runBlocking and flows are read with first(). The tests cover how tags and sentences
 * are ordered by sortOrder, how resentments are ordered and searched, and the ids and titles of
 * conversations and messages. The last test makes the app's file database open over a version 1
 * file. It swaps the database's static INSTANCE by reflection and then restores it.
 */
package com.quavolix.xukej.room

import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.quavolix.xukej.StandIn
import com.quavolix.xukej.constant.Constants
import com.quavolix.xukej.room.database.ChatDatabase
import com.quavolix.xukej.room.entity.Conversation
import com.quavolix.xukej.room.entity.Message
import com.quavolix.xukej.room.entity.ResentmentEvent
import com.quavolix.xukej.room.entity.SentenceEntity
import com.quavolix.xukej.room.entity.TagEntity
import com.quavolix.xukej.utils.DataStoreUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The ChatDao queries on a real Room database. */
@RunWith(RobolectricTestRunner::class)
class ChatDaoTest {
    /**
     * A fresh, empty database for each test instance, closed in tearDown.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), ChatDatabase::class.java)
        .allowMainThreadQueries().build()
    private val dao = db.chatDao()

    @After
    fun tearDown() = db.close()

    @Test
    fun tagsAndTheirSentencesComeInSortOrder() = runBlocking {
        // Inserted out of sort order, so the lists below show that sortOrder, not insertion order,
        // decides the order.
        val second = dao.insert(TagEntity(tagName = "second", sortOrder = 2)).toInt()
        val first = dao.insert(TagEntity(tagName = "first", sortOrder = 1)).toInt()
        dao.insert(SentenceEntity(tagId = first, sentence = "b", sortOrder = 1))
        // With sortOrder 0 against 1, "a" comes before "b".
        dao.insert(SentenceEntity(tagId = first, sentence = "a", sortOrder = 0))
        // A sentence under the other tag, so the count for first stays 2.
        dao.insert(SentenceEntity(tagId = second, sentence = "other"))

        assertEquals(listOf("first", "second"), dao.getAllTagsFlow().first().map { it.tagName })
        assertEquals(listOf("a", "b"), dao.getSentencesByTagId(first).map { it.sentence })
        assertEquals(2, dao.getSentenceCountForTag(first))

        val b = dao.getSentencesByTagId(first).last()
        // Moving "b" to -1 puts it ahead of "a" at 0, and moving second to 0 puts it ahead of
        // first at 1.
        dao.updateSortOrder(b.id, -1)
        dao.updateTagSortOrder(second, 0)
        assertEquals(listOf("b", "a"), dao.getSentencesByTagIdFlow(first).first().map { it.sentence })
        assertEquals(listOf("second", "first"), dao.getAllTags().map { it.tagName })

        // Deleting by id leaves only the other tag.
        dao.deleteTagById(second)
        assertEquals(listOf("first"), dao.getAllTags().map { it.tagName })
    }

    @Test
    fun resentmentsComeNewestFirstAndAreFoundByContent() = runBlocking {
        // The entry with createTime 2 is newer, so it is listed first.
        dao.insertResentment(ResentmentEvent(resentmentContent = "old line", tips = "t1", createTime = 1))
        dao.insertResentment(ResentmentEvent(resentmentContent = "new line", tips = "t2", createTime = 2))

        assertEquals(listOf("new line", "old line"), dao.getAllResentmentsFlow().first().map { it.resentmentContent })
        // Part of the content is enough: "old" finds "old line".
        assertEquals("t1", dao.getResentmentByContent("old").single().tips)
        // Takes no argument and empties the table.
        dao.deleteResentment()
        assertEquals(0, dao.getAllResentments().size)
    }

    @Test
    fun conversationsAndMessagesGetTheirOwnIdsAndTitles() = runBlocking {
        val older = dao.insertConversation(Conversation(date = "2026-12-15", dateMillis = 1))
        val newer = dao.insertConversation(Conversation(date = "2026-12-16", dateMillis = 2))
        // Each insert returns a new generated id.
        assertNotEquals(older, newer)

        val hello = dao.insertMessageAndReturn(Message(conversationId = newer, content = "hello", isSender = true, sendTime = 10))
        // Returns the stored message with its new id, which updateMessageContent then targets.
        val reply = dao.insertMessageAndReturn(Message(conversationId = newer, content = "...", isSender = false, sendTime = 11))
        assertNotEquals(hello.id, reply.id)
        dao.updateMessageContent(reply.id, "hi there")

        // The list comes in send order, while the flow gives messages newest first.
        assertEquals(listOf("hello", "hi there"), dao.getMessagesByConversationId(newer).map { it.content })
        assertEquals(listOf("hi there", "hello"), dao.getMessagesByConversationIdFlow(newer).first().map { it.content })
        // Conversations come newest first; the newer one takes its message "hello" as title, and
        // the older one, with no messages, gets null.
        assertEquals(listOf(newer to "hello", older to null), dao.getConversationsWithTitle().map { it.id to it.title })
        assertEquals(newer, dao.getLastConversation()!!.id)
    }

    @Test
    fun theAppsDatabaseOpensOverOneOfVersionOne() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The first run's seeding is done before the file is touched.
        StandIn.waitUntil { DataStoreUtil.getBoolean(Constants.IS_INIT_REPLACEMENT_DATA) }
        // A chat_db file at version 1 holding an unrelated table; the app's database must open on
        // it and read no tags.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("chat_db").apply { parentFile!!.mkdirs() }, null).use {
            it.execSQL("CREATE TABLE old_tags (name TEXT)")
            it.version = 1
        }
        // The app's one instance may be open already: this test opens its own and puts that one back.
        val instance = ChatDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        val kept = instance.get(null)
        instance.set(null, null)
        try {
            // Run on IO: the open must cope with the old file and give an empty tag table.
            assertEquals(0, runBlocking(Dispatchers.IO) { ChatDatabase.getInstance(context).chatDao().getAllTags().size })
        } finally {
            // Closes the instance this test opened before the kept one is put back.
            ChatDatabase.getInstance(context).close()
            instance.set(null, kept)
        }
    }
}
