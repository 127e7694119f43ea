package com.quavolix.xukej.ui.page.guide;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NewViewModel_HiltModules {
  private NewViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(NewViewModel.class)
    public abstract ViewModel binds(NewViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(NewViewModel.class)
    public static boolean provide() {
      // Only the entry's presence matters here; the value is always true.
      return true;
    }
  }
}
