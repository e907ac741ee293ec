package com.selmeza.ufoacelerator.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Each get() asks okHttpClientProvider for the client and builds a Retrofit on it. The component
 * wraps this factory in DoubleCheck, so one Retrofit is built.
 */
@SuppressWarnings({
    "rawtypes",
    "unchecked"
})
public final class MainModule_ProvideRetroFactory implements Factory<Retrofit> {
  private final MainModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public MainModule_ProvideRetroFactory(MainModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetro(module, okHttpClientProvider.get());
  }

  public static MainModule_ProvideRetroFactory create(MainModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new MainModule_ProvideRetroFactory(module, okHttpClientProvider);
  }

  /**
   * Proxies {@link MainModule#provideRetro(OkHttpClient)}.
   */
  public static Retrofit provideRetro(MainModule instance, OkHttpClient okHttpClient) {
    return Preconditions.checkNotNull(
        instance.provideRetro(okHttpClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
