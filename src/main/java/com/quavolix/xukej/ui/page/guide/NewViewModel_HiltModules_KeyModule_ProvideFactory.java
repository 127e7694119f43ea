package com.quavolix.xukej.ui.page.guide;

import dagger.internal.Factory;

public final class NewViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NewViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // A single instance is reused because the factory holds no state.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    // Defers to KeyModule so the module stays the one place the value is set.
    return NewViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final NewViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NewViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
