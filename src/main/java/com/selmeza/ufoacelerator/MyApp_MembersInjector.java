/*
 * Dagger's injector for MyApp: injectMembers asks the provider for a KeyStorage on every call and
 * passes it to injectKeyStorage. The field stays unset until injectMembers runs.
 */
package com.selmeza.ufoacelerator;

import com.selmeza.ufoacelerator.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the application's keyStorage field.
 */
public final class MyApp_MembersInjector implements MembersInjector<MyApp> {
  private final Provider<KeyStorage> keyStorageProvider;

  public MyApp_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<MyApp> create(Provider<KeyStorage> keyStorageProvider) {
    return new MyApp_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(MyApp instance) {
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  public static void injectKeyStorage(MyApp instance, KeyStorage keyStorage) {
    // This is a plain field write from another class, so keyStorage in MyApp cannot be private.
    instance.keyStorage = keyStorage;
  }
}
