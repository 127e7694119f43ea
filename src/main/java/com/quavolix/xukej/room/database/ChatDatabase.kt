package com.quavolix.xukej.room.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.quavolix.xukej.room.dao.ChatDao
import com.quavolix.xukej.room.entity.BulletChatEntity
import com.quavolix.xukej.room.entity.Conversation
import com.quavolix.xukej.room.entity.Message
import com.quavolix.xukej.room.entity.ResentmentEvent
import com.quavolix.xukej.room.entity.SentenceEntity
import com.quavolix.xukej.room.entity.TagEntity

/**
 * Changing any listed entity requires raising version. The builder registers no migrations: a
 * database of version 1, whose schema is not kept, is dropped and made anew instead of failing to open.
 */
@Database(
    entities = [SentenceEntity::class,TagEntity::class , BulletChatEntity::class, Conversation::class, Message::class, ResentmentEvent::class],
    version = 2,
    exportSchema = false
)
abstract class ChatDatabase : RoomDatabase() {
    abstract fun chatDao(): ChatDao

    companion object {
        @Volatile
        private var INSTANCE: ChatDatabase? = null

        /**
         * Double-checked locking means every caller gets the same instance. applicationContext
         * keeps an Activity from being held for the life of the process.
         */
        fun getInstance(context: Context): ChatDatabase {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: run {
                    val db = Room.databaseBuilder(
                        context.applicationContext,
                        ChatDatabase::class.java,
                        "chat_db"
                    ).fallbackToDestructiveMigrationFrom(true, 1).build()
                    // Publishing to the @Volatile field lets later callers skip the lock.
                    INSTANCE = db
                    db
                }
            }
        }
    }
}
