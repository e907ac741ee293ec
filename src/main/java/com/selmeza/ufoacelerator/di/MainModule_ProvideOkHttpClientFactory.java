/*
 * Wraps the input-free MainModule.provideOkHttpClient as a Provider: get calls the module
 * directly, and the static helper turns a null result into a NullPointerException. The component
 * caches it with DoubleCheck, so one client backs the Retrofit built over it.
 */
package com.selmeza.ufoacelerator.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

@SuppressWarnings({
    "rawtypes",
    "unchecked"
})
public final class MainModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final MainModule module;

  public MainModule_ProvideOkHttpClientFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    // There are no inputs to resolve, so get is a plain call into the module.
    return provideOkHttpClient(module);
  }

  public static MainModule_ProvideOkHttpClientFactory create(MainModule module) {
    return new MainModule_ProvideOkHttpClientFactory(module);
  }

  /**
   * Proxies {@link MainModule#provideOkHttpClient()}.
   */
  public static OkHttpClient provideOkHttpClient(MainModule instance) {
    return Preconditions.checkNotNull(
        instance.provideOkHttpClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
