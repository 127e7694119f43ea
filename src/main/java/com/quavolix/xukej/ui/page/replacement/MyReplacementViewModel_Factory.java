/*
 * Builds MyReplacementViewModel objects from a MyReplacementRepository provider. Each get() first
 * resolves the repository, which can itself come from MyReplacementRepository_Factory and its
 * ChatDao, and then passes it to the constructor.
 */
package com.quavolix.xukej.ui.page.replacement;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyReplacementViewModel_Factory implements Factory<MyReplacementViewModel> {
  private final Provider<MyReplacementRepository> repositoryProvider;

  public MyReplacementViewModel_Factory(Provider<MyReplacementRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MyReplacementViewModel get() {
    // Asks the provider for the repository on every call, so each view model gets whatever
    // instance the provider returns at that moment.
    return newInstance(repositoryProvider.get());
  }

  public static MyReplacementViewModel_Factory create(
      Provider<MyReplacementRepository> repositoryProvider) {
    return new MyReplacementViewModel_Factory(repositoryProvider);
  }

  /**
   * Static, so callers with a repository in hand can build the view model without going through a
   * provider.
   */
  public static MyReplacementViewModel newInstance(MyReplacementRepository repository) {
    return new MyReplacementViewModel(repository);
  }
}
