/*
 * Builds MostReplacementViewModel objects that depend on a MostReplacementRepository. The
 * repository comes from the held provider, which can be a MostReplacementRepository_Factory, so
 * one get() call can build a ChatDao, then a repository, then the view model.
 */
package com.quavolix.xukej.ui.page.replacement;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MostReplacementViewModel_Factory implements Factory<MostReplacementViewModel> {
  private final Provider<MostReplacementRepository> repositoryProvider;

  public MostReplacementViewModel_Factory(Provider<MostReplacementRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MostReplacementViewModel get() {
    // Each call resolves the repository first, so a failure in the provider stops the view model
    // from being built.
    return newInstance(repositoryProvider.get());
  }

  public static MostReplacementViewModel_Factory create(
      Provider<MostReplacementRepository> repositoryProvider) {
    return new MostReplacementViewModel_Factory(repositoryProvider);
  }

  /**
   * Static, so a caller that already holds a repository can build the view model without any
   * provider.
   */
  public static MostReplacementViewModel newInstance(MostReplacementRepository repository) {
    return new MostReplacementViewModel(repository);
  }
}
