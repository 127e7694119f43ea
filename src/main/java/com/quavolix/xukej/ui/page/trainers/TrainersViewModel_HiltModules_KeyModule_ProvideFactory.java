package com.quavolix.xukej.ui.page.trainers;

import dagger.internal.Factory;

/**
 * Stateless wrapper around the static provide(), so a single shared instance suffices.
 */
public final class TrainersViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * Lazy holder: INSTANCE is created on first use, and class initialization serializes that across
   * threads.
   */
  public static TrainersViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TrainersViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final TrainersViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TrainersViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
