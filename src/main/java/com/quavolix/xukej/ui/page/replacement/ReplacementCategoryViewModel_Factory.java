/*
 * Builds ReplacementCategoryViewModel objects that wrap a ReplacementCategoryRepository. The
 * factory stores a repository provider, which can be ReplacementCategoryRepository_Factory, so one
 * get() chains ChatDao, then repository, then view model.
 */
package com.quavolix.xukej.ui.page.replacement;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReplacementCategoryViewModel_Factory implements Factory<ReplacementCategoryViewModel> {
  private final Provider<ReplacementCategoryRepository> repositoryProvider;

  public ReplacementCategoryViewModel_Factory(
      Provider<ReplacementCategoryRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ReplacementCategoryViewModel get() {
    // Resolves the repository before calling the constructor, so each view model receives whatever
    // instance the provider hands out then.
    return newInstance(repositoryProvider.get());
  }

  public static ReplacementCategoryViewModel_Factory create(
      Provider<ReplacementCategoryRepository> repositoryProvider) {
    return new ReplacementCategoryViewModel_Factory(repositoryProvider);
  }

  /**
   * Static and independent of any provider, so a caller with an existing repository can construct
   * the view model directly.
   */
  public static ReplacementCategoryViewModel newInstance(
      ReplacementCategoryRepository repository) {
    return new ReplacementCategoryViewModel(repository);
  }
}
