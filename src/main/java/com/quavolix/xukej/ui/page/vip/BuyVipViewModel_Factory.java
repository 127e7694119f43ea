/*
 * Builds BuyVipViewModel objects for Dagger; every get() returns a new instance from the
 * no-argument constructor.
 */
package com.quavolix.xukej.ui.page.vip;

import dagger.internal.Factory;

public final class BuyVipViewModel_Factory implements Factory<BuyVipViewModel> {
  @Override
  public BuyVipViewModel get() {
    return newInstance();
  }

  public static BuyVipViewModel_Factory create() {
    // The factory is stateless, so one copy serves all callers.
    return InstanceHolder.INSTANCE;
  }

  public static BuyVipViewModel newInstance() {
    return new BuyVipViewModel();
  }

  private static final class InstanceHolder {
    private static final BuyVipViewModel_Factory INSTANCE = new BuyVipViewModel_Factory();
  }
}
