package com.quavolix.xukej.ui.page.trainers;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TrainersViewModel_HiltModules {
  private TrainersViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Enters TrainersViewModel in the ViewModel map. Its lazy class key defers loading the class
     * until lookup.
     */
    @Binds
    @IntoMap
    @LazyClassKey(TrainersViewModel.class)
    public abstract ViewModel binds(TrainersViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value is fixed at true. The map entry's key is the only meaningful part.
     */
    @Provides
    @IntoMap
    @LazyClassKey(TrainersViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
