/*
 * Builds AboutUsViewModel objects for Dagger; with no dependencies, get() just calls the
 * no-argument constructor.
 */
package com.quavolix.xukej.ui.page.us;

import dagger.internal.Factory;

public final class AboutUsViewModel_Factory implements Factory<AboutUsViewModel> {
  @Override
  public AboutUsViewModel get() {
    return newInstance();
  }

  public static AboutUsViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AboutUsViewModel newInstance() {
    return new AboutUsViewModel();
  }

  /**
   * Lazy holder: INSTANCE is built once, when create() first touches this class.
   */
  private static final class InstanceHolder {
    private static final AboutUsViewModel_Factory INSTANCE = new AboutUsViewModel_Factory();
  }
}
