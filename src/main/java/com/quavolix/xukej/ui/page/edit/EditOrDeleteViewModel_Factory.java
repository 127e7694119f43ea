/*
 * Dagger factory for EditOrDeleteViewModel: get() resolves an EditOrDeleteRepository from its
 * provider and passes it to newInstance(), which builds a new view model on each call.
 */
package com.quavolix.xukej.ui.page.edit;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditOrDeleteViewModel_Factory implements Factory<EditOrDeleteViewModel> {
  private final Provider<EditOrDeleteRepository> repositoryProvider;

  public EditOrDeleteViewModel_Factory(Provider<EditOrDeleteRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public EditOrDeleteViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  /**
   * Each call wraps the given provider in a new factory; no factory instance is cached, because
   * each one holds its own provider.
   */
  public static EditOrDeleteViewModel_Factory create(
      Provider<EditOrDeleteRepository> repositoryProvider) {
    return new EditOrDeleteViewModel_Factory(repositoryProvider);
  }

  public static EditOrDeleteViewModel newInstance(EditOrDeleteRepository repository) {
    return new EditOrDeleteViewModel(repository);
  }
}
