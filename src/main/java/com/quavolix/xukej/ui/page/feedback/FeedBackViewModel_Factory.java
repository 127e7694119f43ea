/*
 * Dagger factory for FeedBackViewModel, which takes no dependencies; each get() call returns a new
 * view model built by newInstance().
 */
package com.quavolix.xukej.ui.page.feedback;

import dagger.internal.Factory;

public final class FeedBackViewModel_Factory implements Factory<FeedBackViewModel> {
  @Override
  public FeedBackViewModel get() {
    return newInstance();
  }

  public static FeedBackViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FeedBackViewModel newInstance() {
    return new FeedBackViewModel();
  }

  /**
   * Loaded lazily by the JVM on the first create() call, so all callers receive the same factory
   * instance.
   */
  private static final class InstanceHolder {
    private static final FeedBackViewModel_Factory INSTANCE = new FeedBackViewModel_Factory();
  }
}
