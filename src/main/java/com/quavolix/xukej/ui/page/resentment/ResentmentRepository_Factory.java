/*
 * Builds ResentmentRepository objects for Dagger, pulling a ChatDao from the stored provider each
 * time get() runs, so every call yields a new repository.
 */
package com.quavolix.xukej.ui.page.resentment;

import com.quavolix.xukej.room.dao.ChatDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResentmentRepository_Factory implements Factory<ResentmentRepository> {
  private final Provider<ChatDao> chatDaoProvider;

  public ResentmentRepository_Factory(Provider<ChatDao> chatDaoProvider) {
    this.chatDaoProvider = chatDaoProvider;
  }

  @Override
  public ResentmentRepository get() {
    // Asks the provider on every call, not once at construction, so the DAO lookup waits until a
    // repository is needed.
    return newInstance(chatDaoProvider.get());
  }

  public static ResentmentRepository_Factory create(Provider<ChatDao> chatDaoProvider) {
    return new ResentmentRepository_Factory(chatDaoProvider);
  }

  public static ResentmentRepository newInstance(ChatDao chatDao) {
    return new ResentmentRepository(chatDao);
  }
}
