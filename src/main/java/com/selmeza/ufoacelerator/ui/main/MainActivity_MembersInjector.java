/*
 * Fills the dependency fields of a MainActivity after the activity already exists, because its
 * fields are assigned directly rather than passed to a constructor. injectMembers pulls one value
 * from each of five providers and passes it to a static setter. The key storage goes through
 * ParentActivity_MembersInjector because that field is declared on ParentActivity, which
 * MainActivity therefore extends. The static setters can also be called on their own to set a
 * single field.
 */
package com.selmeza.ufoacelerator.ui.main;

import androidx.lifecycle.ViewModelProvider;

import com.selmeza.ufoacelerator.other.ad.AdManager;
import com.selmeza.ufoacelerator.repository.DataRepository;
import com.selmeza.ufoacelerator.repository.KeyStorage;
import com.selmeza.ufoacelerator.repository.ProxyRepository;
import com.selmeza.ufoacelerator.ui.parent.ParentActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<ProxyRepository> proxyRepositoryProvider;

  /**
   * Supplies the DataRepository that ends up in the activity's repository field.
   */
  private final Provider<DataRepository> repositoryProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<AdManager> adManagerProvider;

  public MainActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider,
      Provider<ProxyRepository> proxyRepositoryProvider,
      Provider<DataRepository> repositoryProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<AdManager> adManagerProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.proxyRepositoryProvider = proxyRepositoryProvider;
    this.repositoryProvider = repositoryProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.adManagerProvider = adManagerProvider;
  }

  /**
   * Equivalent to the constructor; every argument has a distinct type, so a swapped pair fails to
   * compile.
   */
  public static MembersInjector<MainActivity> create(Provider<KeyStorage> keyStorageProvider,
      Provider<ProxyRepository> proxyRepositoryProvider,
      Provider<DataRepository> repositoryProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<AdManager> adManagerProvider) {
    return new MainActivity_MembersInjector(keyStorageProvider, proxyRepositoryProvider, repositoryProvider, viewModelFactoryProvider, adManagerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The base-class field is set first, then the MainActivity fields. Each provider's get() is
    // called once per injection, and whatever it returns is stored without a check.
    ParentActivity_MembersInjector.injectKeyStorage(instance, keyStorageProvider.get());
    injectProxyRepository(instance, proxyRepositoryProvider.get());
    injectRepository(instance, repositoryProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectAdManager(instance, adManagerProvider.get());
  }

  /**
   * These setters write the fields directly, so those fields on MainActivity must not be private
   * or final.
   */
  public static void injectProxyRepository(MainActivity instance,
      ProxyRepository proxyRepository) {
    instance.proxyRepository = proxyRepository;
  }

  public static void injectRepository(MainActivity instance, DataRepository repository) {
    instance.repository = repository;
  }

  public static void injectViewModelFactory(MainActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectAdManager(MainActivity instance, AdManager adManager) {
    instance.adManager = adManager;
  }
}
