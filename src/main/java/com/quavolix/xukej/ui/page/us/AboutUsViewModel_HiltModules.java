package com.quavolix.xukej.ui.page.us;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AboutUsViewModel_HiltModules  {
  private AboutUsViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * Registers AboutUsViewModel in the ViewModel map. The lazy key leaves the class unloaded
     * until needed.
     */
    @Binds
    @IntoMap
    @LazyClassKey(AboutUsViewModel.class)
    public abstract ViewModel binds(AboutUsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    /**
     * Always returns true. Only the key's presence in the map carries meaning.
     */
    @Provides
    @IntoMap
    @LazyClassKey(AboutUsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
