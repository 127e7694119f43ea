package com.quavolix.xukej.ui.page.replacement;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MyReplacementViewModel_HiltModules {
  private MyReplacementViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MyReplacementViewModel.class)
    public abstract ViewModel binds(MyReplacementViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Its presence in the key map registers the class. The value is always true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(MyReplacementViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
