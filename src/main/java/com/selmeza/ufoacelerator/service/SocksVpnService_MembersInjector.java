/*
 * Fills the two injected fields of a SocksVpnService from Dagger providers. The constructor or
 * create keeps the providers. On every call, injectMembers asks each provider for a value and
 * passes it to the matching static setter, keyStorage first and then repository.
 */
package com.selmeza.ufoacelerator.service;

import com.selmeza.ufoacelerator.repository.KeyStorage;
import com.selmeza.ufoacelerator.repository.ProxyRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the service's keyStorage and repository fields.
 */
public final class SocksVpnService_MembersInjector implements MembersInjector<SocksVpnService> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<ProxyRepository> repositoryProvider;

  public SocksVpnService_MembersInjector(Provider<KeyStorage> keyStorageProvider,
      Provider<ProxyRepository> repositoryProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<SocksVpnService> create(Provider<KeyStorage> keyStorageProvider,
      Provider<ProxyRepository> repositoryProvider) {
    return new SocksVpnService_MembersInjector(keyStorageProvider, repositoryProvider);
  }

  @Override
  public void injectMembers(SocksVpnService instance) {
    // Values are drawn when injection runs, not when the injector is built, so one injector can
    // serve many service instances.
    injectKeyStorage(instance, keyStorageProvider.get());
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectKeyStorage(SocksVpnService instance, KeyStorage keyStorage) {
    // A plain field write, so the field cannot be private.
    instance.keyStorage = keyStorage;
  }

  public static void injectRepository(SocksVpnService instance, ProxyRepository repository) {
    instance.repository = repository;
  }
}
