package com.quavolix.xukej.ui.page.bulletchat;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Puts BulletChatViewModel under its class key in the ViewModel map and flags that key in a
 * boolean map.
 */
public final class BulletChatViewModel_HiltModules {
  private BulletChatViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(BulletChatViewModel.class)
    public abstract ViewModel binds(BulletChatViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    /**
     * Always true; only the presence of the key carries meaning.
     */
    @Provides
    @IntoMap
    @LazyClassKey(BulletChatViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
