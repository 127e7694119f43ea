package com.quavolix.xukej.ui.page.bulletchat;

import dagger.internal.Factory;

/**
 * Exposes the key-module flag as a factory; every get() yields true.
 */
public final class BulletChatViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static BulletChatViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BulletChatViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Stateless, so a single instance is created on the first create().
   */
  private static final class InstanceHolder {
    private static final BulletChatViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BulletChatViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
