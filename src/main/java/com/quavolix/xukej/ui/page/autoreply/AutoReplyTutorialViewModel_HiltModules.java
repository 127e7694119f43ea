package com.quavolix.xukej.ui.page.autoreply;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Registers the view model in two class-keyed maps: one of ViewModel bindings, one of presence
 * flags.
 */
public final class AutoReplyTutorialViewModel_HiltModules {
  private AutoReplyTutorialViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(AutoReplyTutorialViewModel.class)
    public abstract ViewModel binds(AutoReplyTutorialViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    /**
     * The value is always true; the entry's key is what this contributes.
     */
    @Provides
    @IntoMap
    @LazyClassKey(AutoReplyTutorialViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
