/*
 * Builds MyReplacementRepository objects from a ChatDao. The factory keeps a provider, and each
 * get() takes a DAO from it and hands it to newInstance, which runs the constructor.
 */
package com.quavolix.xukej.ui.page.replacement;

import com.quavolix.xukej.room.dao.ChatDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyReplacementRepository_Factory implements Factory<MyReplacementRepository> {
  private final Provider<ChatDao> chatDaoProvider;

  public MyReplacementRepository_Factory(Provider<ChatDao> chatDaoProvider) {
    this.chatDaoProvider = chatDaoProvider;
  }

  @Override
  public MyReplacementRepository get() {
    // A new repository is made on every call, though the DAO inside may be shared, depending on
    // the provider's scope.
    return newInstance(chatDaoProvider.get());
  }

  public static MyReplacementRepository_Factory create(Provider<ChatDao> chatDaoProvider) {
    return new MyReplacementRepository_Factory(chatDaoProvider);
  }

  public static MyReplacementRepository newInstance(ChatDao chatDao) {
    return new MyReplacementRepository(chatDao);
  }
}
