/*
 * Builds TrainersRepository objects for Dagger; get() takes a ChatDao from the stored provider
 * each time and returns a new repository wrapping it.
 */
package com.quavolix.xukej.ui.page.trainers;

import com.quavolix.xukej.room.dao.ChatDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrainersRepository_Factory implements Factory<TrainersRepository> {
  private final Provider<ChatDao> chatDaoProvider;

  public TrainersRepository_Factory(Provider<ChatDao> chatDaoProvider) {
    this.chatDaoProvider = chatDaoProvider;
  }

  @Override
  public TrainersRepository get() {
    return newInstance(chatDaoProvider.get());
  }

  public static TrainersRepository_Factory create(Provider<ChatDao> chatDaoProvider) {
    return new TrainersRepository_Factory(chatDaoProvider);
  }

  /**
   * Static path for callers that already hold a ChatDao and need no provider.
   */
  public static TrainersRepository newInstance(ChatDao chatDao) {
    return new TrainersRepository(chatDao);
  }
}
