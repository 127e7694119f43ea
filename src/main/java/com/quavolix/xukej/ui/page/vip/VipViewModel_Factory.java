/*
 * Builds VipViewModel objects for Dagger through a single shared factory whose get() constructs a
 * new view model on each call.
 */
package com.quavolix.xukej.ui.page.vip;

import dagger.internal.Factory;

public final class VipViewModel_Factory implements Factory<VipViewModel> {
  @Override
  public VipViewModel get() {
    // Nothing is cached, so two get() calls give two distinct objects.
    return newInstance();
  }

  public static VipViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static VipViewModel newInstance() {
    return new VipViewModel();
  }

  private static final class InstanceHolder {
    private static final VipViewModel_Factory INSTANCE = new VipViewModel_Factory();
  }
}
