package com.quavolix.xukej.ui.page.edit;

import dagger.internal.Factory;

/**
 * Turns KeyModule.provide() into a factory; get() always returns true.
 */
public final class EditOrDeleteViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static EditOrDeleteViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EditOrDeleteViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * No state is held, so one instance is created lazily on first create().
   */
  private static final class InstanceHolder {
    private static final EditOrDeleteViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EditOrDeleteViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
