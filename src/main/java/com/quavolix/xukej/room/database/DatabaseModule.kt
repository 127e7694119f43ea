/*
 * Hilt module that supplies ChatDao to injected classes, taken from the database that
 * ChatDatabase.getInstance returns.
 */
package com.quavolix.xukej.room.database

import android.content.Context
import com.quavolix.xukej.room.dao.ChatDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    @Provides
    @Singleton
    fun provideChatDao(@ApplicationContext context: Context): ChatDao =
        ChatDatabase.getInstance(context).chatDao()
}
