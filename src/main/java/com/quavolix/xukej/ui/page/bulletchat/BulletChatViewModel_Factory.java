/*
 * Dagger factory for BulletChatViewModel: get() resolves a BulletChatRepository from its provider
 * and hands it to newInstance(), which builds a new view model each time.
 */
package com.quavolix.xukej.ui.page.bulletchat;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BulletChatViewModel_Factory implements Factory<BulletChatViewModel> {
  private final Provider<BulletChatRepository> repositoryProvider;

  public BulletChatViewModel_Factory(Provider<BulletChatRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public BulletChatViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  /**
   * Each call wraps the given provider in a new factory; nothing is cached, unlike the no-argument
   * factories that share one holder instance.
   */
  public static BulletChatViewModel_Factory create(
      Provider<BulletChatRepository> repositoryProvider) {
    return new BulletChatViewModel_Factory(repositoryProvider);
  }

  public static BulletChatViewModel newInstance(BulletChatRepository repository) {
    return new BulletChatViewModel(repository);
  }
}
