/*
 * Adapts MainModule.provideKeyStorage to the Provider interface. get resolves a Context from the
 * supplied provider on each call and passes it to the module, and the static helper rejects a null
 * result. DaggerAppComponent wraps this factory in DoubleCheck, so the module method runs once per
 * component.
 */
package com.selmeza.ufoacelerator.di;

import android.content.Context;

import com.selmeza.ufoacelerator.repository.KeyStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "rawtypes",
    "unchecked"
})
public final class MainModule_ProvideKeyStorageFactory implements Factory<KeyStorage> {
  private final MainModule module;

  private final Provider<Context> contextProvider;

  public MainModule_ProvideKeyStorageFactory(MainModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public KeyStorage get() {
    // Context is fetched on every get; caching is left to the DoubleCheck wrapper the component
    // applies.
    return provideKeyStorage(module, contextProvider.get());
  }

  public static MainModule_ProvideKeyStorageFactory create(MainModule module,
      Provider<Context> contextProvider) {
    return new MainModule_ProvideKeyStorageFactory(module, contextProvider);
  }

  /**
   * Proxies {@link MainModule#provideKeyStorage(Context)}.
   */
  public static KeyStorage provideKeyStorage(MainModule instance, Context context) {
    // A null from the module throws NullPointerException with this message instead of reaching an
    // injected field.
    return Preconditions.checkNotNull(
        instance.provideKeyStorage(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
