/*
 * Gives a SuccessStartFragment its KeyStorage: injectMembers gets one value from the Provider on
 * each call and assigns it through injectKeyStorage. Unlike the activity injectors, it sets this
 * field itself and does not go through a parent injector.
 */
package com.selmeza.ufoacelerator.ui.success;

import com.selmeza.ufoacelerator.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SuccessStartFragment_MembersInjector implements MembersInjector<SuccessStartFragment> {
  private final Provider<KeyStorage> keyStorageProvider;

  public SuccessStartFragment_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<SuccessStartFragment> create(
      Provider<KeyStorage> keyStorageProvider) {
    return new SuccessStartFragment_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(SuccessStartFragment instance) {
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  /**
   * Assigns the field directly, and callers can use it without an injector.
   */
  public static void injectKeyStorage(SuccessStartFragment instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
