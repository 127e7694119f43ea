/*
 * Supplies InputMethodSetViewModel objects through Dagger's Factory interface from one shared
 * factory object.
 */
package com.quavolix.xukej.ui.page.inputmethod;

import dagger.internal.Factory;

public final class InputMethodSetViewModel_Factory implements Factory<InputMethodSetViewModel> {
  @Override
  public InputMethodSetViewModel get() {
    // Nothing is cached here; each get call returns a separate view model.
    return newInstance();
  }

  public static InputMethodSetViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static InputMethodSetViewModel newInstance() {
    return new InputMethodSetViewModel();
  }

  private static final class InstanceHolder {
    private static final InputMethodSetViewModel_Factory INSTANCE = new InputMethodSetViewModel_Factory();
  }
}
