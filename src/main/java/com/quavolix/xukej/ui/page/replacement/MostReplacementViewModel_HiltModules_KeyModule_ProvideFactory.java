package com.quavolix.xukej.ui.page.replacement;

import dagger.internal.Factory;

/**
 * Holds no state, so create() always hands back one instance.
 */
public final class MostReplacementViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the always-true result of KeyModule.provide().
    return provide();
  }

  public static MostReplacementViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MostReplacementViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final MostReplacementViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MostReplacementViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
