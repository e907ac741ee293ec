/*
 * Injects a KeyStorage into a BlankActivity. Unlike the activity injectors that delegate to the
 * parent activity's helper, this one sets the field itself through its own static
 * injectKeyStorage. It fetches one value from the provider per injectMembers call.
 */
package com.selmeza.ufoacelerator.ui.common;

import com.selmeza.ufoacelerator.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BlankActivity_MembersInjector implements MembersInjector<BlankActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  public BlankActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<BlankActivity> create(Provider<KeyStorage> keyStorageProvider) {
    return new BlankActivity_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(BlankActivity instance) {
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  public static void injectKeyStorage(BlankActivity instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
