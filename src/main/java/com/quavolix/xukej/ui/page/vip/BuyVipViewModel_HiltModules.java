package com.quavolix.xukej.ui.page.vip;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BuyVipViewModel_HiltModules  {
  private BuyVipViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * Adds BuyVipViewModel to the ViewModel map. The lazy class key avoids loading it until
     * lookup.
     */
    @Binds
    @IntoMap
    @LazyClassKey(BuyVipViewModel.class)
    public abstract ViewModel binds(BuyVipViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    /**
     * The value is always true. What counts is that the key appears in the map.
     */
    @Provides
    @IntoMap
    @LazyClassKey(BuyVipViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
