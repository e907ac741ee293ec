package com.selmeza.ufoacelerator.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Has no dependencies, so get() only calls the module method. The component wraps this factory in
 * DoubleCheck, so the application context is fetched once.
 */
@SuppressWarnings({
    "rawtypes",
    "unchecked"
})
public final class MainModule_ProvideContextFactory implements Factory<Context> {
  private final MainModule module;

  public MainModule_ProvideContextFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static MainModule_ProvideContextFactory create(MainModule module) {
    return new MainModule_ProvideContextFactory(module);
  }

  /**
   * Proxies {@link MainModule#provideContext()}.
   */
  public static Context provideContext(MainModule instance) {
    return Preconditions.checkNotNull(
        instance.provideContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
