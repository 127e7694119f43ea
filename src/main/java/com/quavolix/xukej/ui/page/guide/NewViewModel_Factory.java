/*
 * Supplies NewViewModel objects through Dagger's Factory interface; one shared factory object
 * serves every caller, yet each get call builds a new view model.
 */
package com.quavolix.xukej.ui.page.guide;

import dagger.internal.Factory;

public final class NewViewModel_Factory implements Factory<NewViewModel> {
  @Override
  public NewViewModel get() {
    return newInstance();
  }

  public static NewViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NewViewModel newInstance() {
    return new NewViewModel();
  }

  private static final class InstanceHolder {
    private static final NewViewModel_Factory INSTANCE = new NewViewModel_Factory();
  }
}
