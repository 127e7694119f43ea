package com.quavolix.xukej.ui.page.replacement;

import dagger.internal.Factory;

/**
 * No fields, so create() always returns the same shared instance.
 */
public final class MyReplacementViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Wraps the constant true in a Boolean.
    return provide();
  }

  public static MyReplacementViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MyReplacementViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final MyReplacementViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MyReplacementViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
