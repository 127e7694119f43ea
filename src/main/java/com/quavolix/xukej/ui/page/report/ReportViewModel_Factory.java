/*
 * Builds ReportViewModel objects for Dagger; each get() call returns a new one, while create()
 * hands out one shared factory.
 */
package com.quavolix.xukej.ui.page.report;

import dagger.internal.Factory;

public final class ReportViewModel_Factory implements Factory<ReportViewModel> {
  @Override
  public ReportViewModel get() {
    return newInstance();
  }

  public static ReportViewModel_Factory create() {
    // The holder class is loaded on the first call, so the single factory is created lazily and
    // thread-safely.
    return InstanceHolder.INSTANCE;
  }

  public static ReportViewModel newInstance() {
    return new ReportViewModel();
  }

  private static final class InstanceHolder {
    private static final ReportViewModel_Factory INSTANCE = new ReportViewModel_Factory();
  }
}
