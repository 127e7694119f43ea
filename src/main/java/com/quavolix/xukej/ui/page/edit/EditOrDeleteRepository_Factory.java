/*
 * Dagger factory for EditOrDeleteRepository: get() asks the stored provider for a ChatDao and
 * passes it to newInstance(), which calls the repository constructor.
 */
package com.quavolix.xukej.ui.page.edit;

import com.quavolix.xukej.room.dao.ChatDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditOrDeleteRepository_Factory implements Factory<EditOrDeleteRepository> {
  private final Provider<ChatDao> chatDaoProvider;

  public EditOrDeleteRepository_Factory(Provider<ChatDao> chatDaoProvider) {
    this.chatDaoProvider = chatDaoProvider;
  }

  @Override
  public EditOrDeleteRepository get() {
    // The DAO is requested on every get(), so repeated calls share a DAO only if the provider
    // itself returns the same one.
    return newInstance(chatDaoProvider.get());
  }

  public static EditOrDeleteRepository_Factory create(Provider<ChatDao> chatDaoProvider) {
    return new EditOrDeleteRepository_Factory(chatDaoProvider);
  }

  public static EditOrDeleteRepository newInstance(ChatDao chatDao) {
    return new EditOrDeleteRepository(chatDao);
  }
}
