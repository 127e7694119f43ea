/*
 * Builds CustomKeyboardRepository objects through Dagger's Factory interface from an injected
 * ChatDao provider; create returns a new factory on every call rather than a shared one.
 */
package com.quavolix.xukej.ui.page.keyboard;

import com.quavolix.xukej.room.dao.ChatDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CustomKeyboardRepository_Factory implements Factory<CustomKeyboardRepository> {
  /**
   * Holds the provider rather than a DAO, so the DAO is resolved only when get runs, once for each
   * repository built.
   */
  private final Provider<ChatDao> chatDaoProvider;

  public CustomKeyboardRepository_Factory(Provider<ChatDao> chatDaoProvider) {
    this.chatDaoProvider = chatDaoProvider;
  }

  @Override
  public CustomKeyboardRepository get() {
    return newInstance(chatDaoProvider.get());
  }

  public static CustomKeyboardRepository_Factory create(Provider<ChatDao> chatDaoProvider) {
    return new CustomKeyboardRepository_Factory(chatDaoProvider);
  }

  public static CustomKeyboardRepository newInstance(ChatDao chatDao) {
    return new CustomKeyboardRepository(chatDao);
  }
}
