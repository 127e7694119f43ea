package com.quavolix.xukej.ui.page.resentment;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ResentmentSortViewModel_HiltModules {
  private ResentmentSortViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Maps ResentmentSortViewModel by class key. The lazy key avoids loading the class until that
     * entry is looked up.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ResentmentSortViewModel.class)
    public abstract ViewModel binds(ResentmentSortViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Always true. The entry exists only so the key is present, and its value carries no choice.
     */
    @Provides
    @IntoMap
    @LazyClassKey(ResentmentSortViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
