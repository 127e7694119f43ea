package com.quavolix.xukej.ui.page.inputmethod;

import dagger.internal.Factory;

public final class InputMethodSetViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxed to Boolean to satisfy the Factory type.
    return provide();
  }

  public static InputMethodSetViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    // Keeps KeyModule as the one place the value is set, which is always true.
    return InputMethodSetViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final InputMethodSetViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new InputMethodSetViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
