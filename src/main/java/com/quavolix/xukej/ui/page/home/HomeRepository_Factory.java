/*
 * Builds HomeRepository objects through Dagger's Factory interface, keeping only a ChatDao
 * provider so that the DAO is fetched on each get call, not when the factory is made.
 */
package com.quavolix.xukej.ui.page.home;

import com.quavolix.xukej.room.dao.ChatDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeRepository_Factory implements Factory<HomeRepository> {
  private final Provider<ChatDao> chatDaoProvider;

  public HomeRepository_Factory(Provider<ChatDao> chatDaoProvider) {
    this.chatDaoProvider = chatDaoProvider;
  }

  @Override
  public HomeRepository get() {
    // The provider is asked again on every call; whether each repository receives the same DAO
    // depends on how that provider is bound.
    return newInstance(chatDaoProvider.get());
  }

  public static HomeRepository_Factory create(Provider<ChatDao> chatDaoProvider) {
    return new HomeRepository_Factory(chatDaoProvider);
  }

  public static HomeRepository newInstance(ChatDao chatDao) {
    return new HomeRepository(chatDao);
  }
}
