package com.quavolix.xukej.ui.page.us;

import dagger.internal.Factory;

/**
 * Has no fields, so the single shared instance is enough. get() always yields a boxed true.
 */
public final class AboutUsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * INSTANCE is made on the first create(), guarded by JVM class initialization across threads.
   */
  public static AboutUsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AboutUsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final AboutUsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AboutUsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
