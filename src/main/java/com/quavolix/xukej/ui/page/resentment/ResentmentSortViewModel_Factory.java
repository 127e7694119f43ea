/*
 * Builds ResentmentSortViewModel objects for Dagger by taking a ResentmentRepository from the
 * stored provider on each get() call and passing it to the constructor.
 */
package com.quavolix.xukej.ui.page.resentment;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResentmentSortViewModel_Factory implements Factory<ResentmentSortViewModel> {
  private final Provider<ResentmentRepository> repositoryProvider;

  public ResentmentSortViewModel_Factory(Provider<ResentmentRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ResentmentSortViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  /**
   * Returns a fresh factory per call, unlike the no-argument factories, because each one keeps its
   * own provider.
   */
  public static ResentmentSortViewModel_Factory create(
      Provider<ResentmentRepository> repositoryProvider) {
    return new ResentmentSortViewModel_Factory(repositoryProvider);
  }

  public static ResentmentSortViewModel newInstance(ResentmentRepository repository) {
    return new ResentmentSortViewModel(repository);
  }
}
