/*
 * Supplies PrivacyViewModel objects through Dagger's Factory interface, and get() builds a new one
 * on each call with no dependencies.
 */
package com.quavolix.xukej.ui.page.privacy;

import dagger.internal.Factory;

public final class PrivacyViewModel_Factory implements Factory<PrivacyViewModel> {
  @Override
  public PrivacyViewModel get() {
    return newInstance();
  }

  public static PrivacyViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PrivacyViewModel newInstance() {
    return new PrivacyViewModel();
  }

  /**
   * The holder class loads on the first create() call, so the JVM builds the one shared factory
   * lazily and only once.
   */
  private static final class InstanceHolder {
    private static final PrivacyViewModel_Factory INSTANCE = new PrivacyViewModel_Factory();
  }
}
