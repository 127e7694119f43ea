package com.quavolix.xukej.ui.page.inputmethod;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class InputMethodSetViewModel_HiltModules {
  private InputMethodSetViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(InputMethodSetViewModel.class)
    public abstract ViewModel binds(InputMethodSetViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(InputMethodSetViewModel.class)
    public static boolean provide() {
      // Returns true unconditionally, because only the entry's presence is checked.
      return true;
    }
  }
}
