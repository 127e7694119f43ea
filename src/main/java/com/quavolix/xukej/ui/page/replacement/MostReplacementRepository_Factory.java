/*
 * Builds MostReplacementRepository objects from a ChatDao. The factory keeps a ChatDao provider,
 * and each get() asks it for a DAO and passes that to newInstance, which calls the constructor.
 */
package com.quavolix.xukej.ui.page.replacement;

import com.quavolix.xukej.room.dao.ChatDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MostReplacementRepository_Factory implements Factory<MostReplacementRepository> {
  private final Provider<ChatDao> chatDaoProvider;

  public MostReplacementRepository_Factory(Provider<ChatDao> chatDaoProvider) {
    this.chatDaoProvider = chatDaoProvider;
  }

  @Override
  public MostReplacementRepository get() {
    // The DAO is fetched again on every call, so whether repositories share one DAO depends on how
    // the provider scopes it.
    return newInstance(chatDaoProvider.get());
  }

  public static MostReplacementRepository_Factory create(Provider<ChatDao> chatDaoProvider) {
    return new MostReplacementRepository_Factory(chatDaoProvider);
  }

  public static MostReplacementRepository newInstance(ChatDao chatDao) {
    return new MostReplacementRepository(chatDao);
  }
}
