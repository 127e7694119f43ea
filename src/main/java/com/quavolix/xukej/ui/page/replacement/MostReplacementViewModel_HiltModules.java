package com.quavolix.xukej.ui.page.replacement;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MostReplacementViewModel_HiltModules {
  private MostReplacementViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MostReplacementViewModel.class)
    public abstract ViewModel binds(MostReplacementViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The key entry marks the class as bound. The value is always true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(MostReplacementViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
