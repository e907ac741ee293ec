/*
 * Builds MainViewModel instances by resolving a ProxyRepository, a DataRepository and a KeyStorage
 * from providers and passing them to the view model's constructor. get() does the resolving and
 * newInstance does the construction, so callers that already hold the three dependencies can use
 * newInstance directly.
 */
package com.selmeza.ufoacelerator.ui.main;

import com.selmeza.ufoacelerator.repository.DataRepository;
import com.selmeza.ufoacelerator.repository.KeyStorage;
import com.selmeza.ufoacelerator.repository.ProxyRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<ProxyRepository> repositoryProvider;

  private final Provider<DataRepository> dataRepositoryProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  public MainViewModel_Factory(Provider<ProxyRepository> repositoryProvider,
      Provider<DataRepository> dataRepositoryProvider, Provider<KeyStorage> keyStorageProvider) {
    this.repositoryProvider = repositoryProvider;
    this.dataRepositoryProvider = dataRepositoryProvider;
    this.keyStorageProvider = keyStorageProvider;
  }

  @Override
  public MainViewModel get() {
    // Each call resolves all three providers again and returns a new view model; nothing is cached
    // here.
    return newInstance(repositoryProvider.get(), dataRepositoryProvider.get(), keyStorageProvider.get());
  }

  public static MainViewModel_Factory create(Provider<ProxyRepository> repositoryProvider,
      Provider<DataRepository> dataRepositoryProvider, Provider<KeyStorage> keyStorageProvider) {
    return new MainViewModel_Factory(repositoryProvider, dataRepositoryProvider, keyStorageProvider);
  }

  /**
   * Argument order follows MainViewModel's constructor: proxy repository, data repository, key
   * storage.
   */
  public static MainViewModel newInstance(ProxyRepository repository,
      DataRepository dataRepository, KeyStorage keyStorage) {
    return new MainViewModel(repository, dataRepository, keyStorage);
  }
}
