/*
 * Supplies InputMethodProblemViewModel objects through Dagger's Factory interface, with one lazily
 * created factory object and a new view model per get call.
 */
package com.quavolix.xukej.ui.page.inputmethod;

import dagger.internal.Factory;

public final class InputMethodProblemViewModel_Factory implements Factory<InputMethodProblemViewModel> {
  @Override
  public InputMethodProblemViewModel get() {
    return newInstance();
  }

  public static InputMethodProblemViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static InputMethodProblemViewModel newInstance() {
    return new InputMethodProblemViewModel();
  }

  /**
   * The JVM initializes this holder class once, on first use inside create, so the single factory
   * is built lazily and only once.
   */
  private static final class InstanceHolder {
    private static final InputMethodProblemViewModel_Factory INSTANCE = new InputMethodProblemViewModel_Factory();
  }
}
