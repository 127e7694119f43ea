package com.quavolix.xukej.ui.page.autoreply;

import dagger.internal.Factory;

/**
 * Wraps KeyModule.provide() as a factory; get() boxes the constant true on each call.
 */
public final class AutoReplyTutorialViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AutoReplyTutorialViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AutoReplyTutorialViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The factory holds no state, so one lazily created instance is shared.
   */
  private static final class InstanceHolder {
    private static final AutoReplyTutorialViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AutoReplyTutorialViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
