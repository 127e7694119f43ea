package com.quavolix.xukej.ui.page.replacement;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ReplacementCategoryViewModel_HiltModules {
  private ReplacementCategoryViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ReplacementCategoryViewModel.class)
    public abstract ViewModel binds(ReplacementCategoryViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The key entry registers the class, and its value is always true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(ReplacementCategoryViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
