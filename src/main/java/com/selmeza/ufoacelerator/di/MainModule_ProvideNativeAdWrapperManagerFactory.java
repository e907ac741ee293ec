/*
 * Supplies AdManager from MainModule.provideNativeAdWrapperManager, which takes a Context and a
 * KeyStorage. get resolves both providers at the time of the call and passes the results to the
 * module, and the static helper throws NullPointerException if the module returns null.
 * DaggerAppComponent caches the result with DoubleCheck and passes in its cached Context and
 * KeyStorage providers, so the AdManager holds the same KeyStorage instance that is injected into
 * the screens and dialogs.
 */
package com.selmeza.ufoacelerator.di;

import android.content.Context;

import com.selmeza.ufoacelerator.other.ad.AdManager;
import com.selmeza.ufoacelerator.repository.KeyStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "rawtypes",
    "unchecked"
})
public final class MainModule_ProvideNativeAdWrapperManagerFactory implements Factory<AdManager> {
  private final MainModule module;

  private final Provider<Context> contextProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  public MainModule_ProvideNativeAdWrapperManagerFactory(MainModule module,
      Provider<Context> contextProvider, Provider<KeyStorage> keyStorageProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.keyStorageProvider = keyStorageProvider;
  }

  @Override
  public AdManager get() {
    // Arguments are evaluated left to right, so contextProvider.get() runs before
    // keyStorageProvider.get().
    return provideNativeAdWrapperManager(module, contextProvider.get(), keyStorageProvider.get());
  }

  public static MainModule_ProvideNativeAdWrapperManagerFactory create(MainModule module,
      Provider<Context> contextProvider, Provider<KeyStorage> keyStorageProvider) {
    return new MainModule_ProvideNativeAdWrapperManagerFactory(module, contextProvider, keyStorageProvider);
  }

  /**
   * Proxies {@link MainModule#provideNativeAdWrapperManager(Context, KeyStorage)}.
   */
  public static AdManager provideNativeAdWrapperManager(MainModule instance,
      Context context, KeyStorage keyStorage) {
    // A null AdManager from the module is turned into a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideNativeAdWrapperManager(context, keyStorage),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
