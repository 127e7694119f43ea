package com.quavolix.xukej.ui.page.inputmethod;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class InputMethodProblemViewModel_HiltModules {
  /**
   * Never instantiated; it only groups the two modules below.
   */
  private InputMethodProblemViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(InputMethodProblemViewModel.class)
    public abstract ViewModel binds(InputMethodProblemViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(InputMethodProblemViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
