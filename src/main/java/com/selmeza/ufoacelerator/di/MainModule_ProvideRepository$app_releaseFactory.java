/*
 * Dagger factory behind MainModule.provideRepository. get() resolves a Context and a KeyStorage
 * from their providers, then passes them with the module to the static proxy, which calls the
 * module method and rejects a null result. The $app_release suffix matches the bytecode name
 * Kotlin gives the internal module method, so Java code can call it.
 */
package com.selmeza.ufoacelerator.di;

import android.content.Context;

import com.selmeza.ufoacelerator.repository.DataRepository;
import com.selmeza.ufoacelerator.repository.KeyStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds DataRepository from the Context and the KeyStorage. The component wraps this factory in
 * DoubleCheck, so every screen and view model shares one repository.
 */
@SuppressWarnings({
    "rawtypes",
    "unchecked"
})
public final class MainModule_ProvideRepository$app_releaseFactory implements Factory<DataRepository> {
  private final MainModule module;

  private final Provider<Context> contextProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  public MainModule_ProvideRepository$app_releaseFactory(MainModule module,
      Provider<Context> contextProvider, Provider<KeyStorage> keyStorageProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.keyStorageProvider = keyStorageProvider;
  }

  @Override
  public DataRepository get() {
    // Both providers are asked on every get(), so without a caching wrapper each call yields a new
    // DataRepository.
    return provideRepository$app_release(module, contextProvider.get(), keyStorageProvider.get());
  }

  public static MainModule_ProvideRepository$app_releaseFactory create(MainModule module,
      Provider<Context> contextProvider, Provider<KeyStorage> keyStorageProvider) {
    return new MainModule_ProvideRepository$app_releaseFactory(module, contextProvider, keyStorageProvider);
  }

  /**
   * Proxies {@link MainModule#provideRepository$app_release(Context, KeyStorage)}.
   */
  public static DataRepository provideRepository$app_release(MainModule instance,
      Context context, KeyStorage keyStorage) {
    // A null from the module method throws NullPointerException with this message instead of
    // reaching an injection site.
    return Preconditions.checkNotNull(
        instance.provideRepository$app_release(context, keyStorage),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
