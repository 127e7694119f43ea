package com.quavolix.xukej.ui.page.vip;

import dagger.internal.Factory;

/**
 * Stateless around the static provide(), so one shared instance serves everyone. get() boxes true.
 */
public final class BuyVipViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * INSTANCE is created on the first create(), and JVM class initialization guards concurrent
   * first calls.
   */
  public static BuyVipViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BuyVipViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final BuyVipViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BuyVipViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
