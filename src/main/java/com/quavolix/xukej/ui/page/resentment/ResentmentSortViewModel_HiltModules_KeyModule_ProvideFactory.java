package com.quavolix.xukej.ui.page.resentment;

import dagger.internal.Factory;

/**
 * Holds no state, so one instance serves all callers. get() boxes the constant true each time.
 */
public final class ResentmentSortViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * INSTANCE is built on the first create(), and JVM class initialization keeps that safe across
   * threads.
   */
  public static ResentmentSortViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ResentmentSortViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final ResentmentSortViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ResentmentSortViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
