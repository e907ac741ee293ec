/*
 * Turns MainModule.provideNETService into a Provider: each get pulls a Retrofit from its provider
 * and hands it to the module method, and a null result is rejected with a NullPointerException.
 * DaggerAppComponent caches this factory with DoubleCheck and feeds it the cached Retrofit, so one
 * NETService is made per component.
 */
package com.selmeza.ufoacelerator.di;

import com.selmeza.ufoacelerator.network.NETService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

@SuppressWarnings({
    "rawtypes",
    "unchecked"
})
public final class MainModule_ProvideNETServiceFactory implements Factory<NETService> {
  private final MainModule module;

  private final Provider<Retrofit> retrofitProvider;

  public MainModule_ProvideNETServiceFactory(MainModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public NETService get() {
    // The Retrofit provider is resolved at call time, so this factory can be created before any
    // Retrofit exists.
    return provideNETService(module, retrofitProvider.get());
  }

  public static MainModule_ProvideNETServiceFactory create(MainModule module,
      Provider<Retrofit> retrofitProvider) {
    return new MainModule_ProvideNETServiceFactory(module, retrofitProvider);
  }

  /**
   * Proxies {@link MainModule#provideNETService(Retrofit)}.
   */
  public static NETService provideNETService(MainModule instance, Retrofit retrofit) {
    // A null NETService from the module becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        instance.provideNETService(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
