/*
 * Dagger factory for BulletChatRepository: get() takes a ChatDao from the stored provider and
 * passes it to newInstance(), which calls the repository constructor.
 */
package com.quavolix.xukej.ui.page.bulletchat;

import com.quavolix.xukej.room.dao.ChatDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BulletChatRepository_Factory implements Factory<BulletChatRepository> {
  private final Provider<ChatDao> chatDaoProvider;

  public BulletChatRepository_Factory(Provider<ChatDao> chatDaoProvider) {
    this.chatDaoProvider = chatDaoProvider;
  }

  @Override
  public BulletChatRepository get() {
    // The DAO is requested again on every get(), so whether repositories share one DAO depends on
    // how the provider is scoped.
    return newInstance(chatDaoProvider.get());
  }

  public static BulletChatRepository_Factory create(Provider<ChatDao> chatDaoProvider) {
    return new BulletChatRepository_Factory(chatDaoProvider);
  }

  public static BulletChatRepository newInstance(ChatDao chatDao) {
    return new BulletChatRepository(chatDao);
  }
}
