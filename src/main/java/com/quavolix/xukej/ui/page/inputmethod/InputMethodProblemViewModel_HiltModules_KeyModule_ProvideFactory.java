package com.quavolix.xukej.ui.page.inputmethod;

import dagger.internal.Factory;

public final class InputMethodProblemViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the primitive result because Factory is typed to Boolean.
    return provide();
  }

  public static InputMethodProblemViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    // The value lives in KeyModule, so this factory always reports true.
    return InputMethodProblemViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final InputMethodProblemViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new InputMethodProblemViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
