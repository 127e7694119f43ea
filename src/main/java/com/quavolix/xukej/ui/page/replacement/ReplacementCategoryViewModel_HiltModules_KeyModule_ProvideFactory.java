package com.quavolix.xukej.ui.page.replacement;

import dagger.internal.Factory;

/**
 * Stateless, so create() always returns one instance, built on first use through the holder class.
 */
public final class ReplacementCategoryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the constant true on every call.
    return provide();
  }

  public static ReplacementCategoryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ReplacementCategoryViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final ReplacementCategoryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ReplacementCategoryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
