/*
 * Supplies ProxyRepository from MainModule.provideProxyRepository$app_release, which takes a
 * NETService and a KeyStorage. get resolves both providers at call time and forwards them, and the
 * static helper turns a null from the module into a NullPointerException. In DaggerAppComponent
 * the NETService provider passed in sits at the end of the OkHttpClient, Retrofit and NETService
 * chain. The first get therefore builds that whole chain once, and the DoubleCheck wrapper then
 * returns the same repository to every consumer.
 */
package com.selmeza.ufoacelerator.di;

import com.selmeza.ufoacelerator.network.NETService;
import com.selmeza.ufoacelerator.repository.KeyStorage;
import com.selmeza.ufoacelerator.repository.ProxyRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "rawtypes",
    "unchecked"
})
public final class MainModule_ProvideProxyRepository$app_releaseFactory implements Factory<ProxyRepository> {
  private final MainModule module;

  private final Provider<NETService> nETServiceProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  public MainModule_ProvideProxyRepository$app_releaseFactory(MainModule module,
      Provider<NETService> nETServiceProvider, Provider<KeyStorage> keyStorageProvider) {
    this.module = module;
    this.nETServiceProvider = nETServiceProvider;
    this.keyStorageProvider = keyStorageProvider;
  }

  @Override
  public ProxyRepository get() {
    // NETService is resolved first, so on first use the whole network chain is built before
    // KeyStorage is fetched.
    return provideProxyRepository$app_release(module, nETServiceProvider.get(), keyStorageProvider.get());
  }

  public static MainModule_ProvideProxyRepository$app_releaseFactory create(MainModule module,
      Provider<NETService> nETServiceProvider, Provider<KeyStorage> keyStorageProvider) {
    return new MainModule_ProvideProxyRepository$app_releaseFactory(module, nETServiceProvider, keyStorageProvider);
  }

  /**
   * Proxies {@link MainModule#provideProxyRepository$app_release(NETService, KeyStorage)}.
   */
  public static ProxyRepository provideProxyRepository$app_release(MainModule instance,
      NETService NETService, KeyStorage keyStorage) {
    // The parameter named NETService shares its type's name; used as a value here, the name refers
    // to the parameter, not the type.
    return Preconditions.checkNotNull(
        instance.provideProxyRepository$app_release(NETService, keyStorage),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
