/*
 * Dagger factory for AutoReplyTutorialViewModel, which takes no dependencies; each get() call
 * builds a new view model through newInstance().
 */
package com.quavolix.xukej.ui.page.autoreply;

import dagger.internal.Factory;

public final class AutoReplyTutorialViewModel_Factory implements Factory<AutoReplyTutorialViewModel> {
  @Override
  public AutoReplyTutorialViewModel get() {
    return newInstance();
  }

  public static AutoReplyTutorialViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AutoReplyTutorialViewModel newInstance() {
    return new AutoReplyTutorialViewModel();
  }

  /**
   * The JVM initializes this holder only when create() first reads it, so every create() call
   * returns one shared factory.
   */
  private static final class InstanceHolder {
    private static final AutoReplyTutorialViewModel_Factory INSTANCE = new AutoReplyTutorialViewModel_Factory();
  }
}
