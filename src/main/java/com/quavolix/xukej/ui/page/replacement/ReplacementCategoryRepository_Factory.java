/*
 * Builds ReplacementCategoryRepository objects from a ChatDao. The factory stores a ChatDao
 * provider, and each get() pulls a DAO from it and passes it to newInstance, the one place that
 * calls the constructor.
 */
package com.quavolix.xukej.ui.page.replacement;

import com.quavolix.xukej.room.dao.ChatDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReplacementCategoryRepository_Factory implements Factory<ReplacementCategoryRepository> {
  private final Provider<ChatDao> chatDaoProvider;

  public ReplacementCategoryRepository_Factory(Provider<ChatDao> chatDaoProvider) {
    this.chatDaoProvider = chatDaoProvider;
  }

  @Override
  public ReplacementCategoryRepository get() {
    // The provider is queried again on each call, so a fresh repository is made every time, while
    // DAO sharing follows the provider's scope.
    return newInstance(chatDaoProvider.get());
  }

  public static ReplacementCategoryRepository_Factory create(
      Provider<ChatDao> chatDaoProvider) {
    return new ReplacementCategoryRepository_Factory(chatDaoProvider);
  }

  public static ReplacementCategoryRepository newInstance(ChatDao chatDao) {
    return new ReplacementCategoryRepository(chatDao);
  }
}
