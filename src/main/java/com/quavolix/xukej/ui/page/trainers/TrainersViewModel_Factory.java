/*
 * Builds TrainersViewModel objects for Dagger; each get() fetches a TrainersRepository from the
 * stored provider and passes it to a newly constructed view model.
 */
package com.quavolix.xukej.ui.page.trainers;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrainersViewModel_Factory implements Factory<TrainersViewModel> {
  /**
   * Holds the provider rather than the repository itself, so the repository is resolved only when
   * get() runs.
   */
  private final Provider<TrainersRepository> repositoryProvider;

  public TrainersViewModel_Factory(Provider<TrainersRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public TrainersViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static TrainersViewModel_Factory create(Provider<TrainersRepository> repositoryProvider) {
    return new TrainersViewModel_Factory(repositoryProvider);
  }

  public static TrainersViewModel newInstance(TrainersRepository repository) {
    return new TrainersViewModel(repository);
  }
}
