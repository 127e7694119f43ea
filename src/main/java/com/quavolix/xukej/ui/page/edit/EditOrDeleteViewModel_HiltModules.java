package com.quavolix.xukej.ui.page.edit;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Adds EditOrDeleteViewModel to the class-keyed ViewModel map and marks its key in a boolean map.
 */
public final class EditOrDeleteViewModel_HiltModules {
  private EditOrDeleteViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(EditOrDeleteViewModel.class)
    public abstract ViewModel binds(EditOrDeleteViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    /**
     * Constant true; the key, not the value, is what this entry adds.
     */
    @Provides
    @IntoMap
    @LazyClassKey(EditOrDeleteViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
