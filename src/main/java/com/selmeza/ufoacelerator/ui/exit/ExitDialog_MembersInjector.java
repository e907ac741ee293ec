/*
 * Assigns a KeyStorage to an ExitDialog. The provider passed to create is kept until
 * injectMembers, which takes one value from it per call. That value is stored through the static
 * injectKeyStorage, which needs no injector instance.
 */
package com.selmeza.ufoacelerator.ui.exit;

import com.selmeza.ufoacelerator.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExitDialog_MembersInjector implements MembersInjector<ExitDialog> {
  private final Provider<KeyStorage> keyStorageProvider;

  public ExitDialog_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<ExitDialog> create(Provider<KeyStorage> keyStorageProvider) {
    return new ExitDialog_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(ExitDialog instance) {
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  public static void injectKeyStorage(ExitDialog instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
