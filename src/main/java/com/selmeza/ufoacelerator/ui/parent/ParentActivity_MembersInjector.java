/*
 * Sets the KeyStorage field declared on ParentActivity; injectMembers resolves the provider and
 * delegates to the static injectKeyStorage.
 */
package com.selmeza.ufoacelerator.ui.parent;

import com.selmeza.ufoacelerator.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ParentActivity_MembersInjector implements MembersInjector<ParentActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  public ParentActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<ParentActivity> create(Provider<KeyStorage> keyStorageProvider) {
    return new ParentActivity_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(ParentActivity instance) {
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  /**
   * The subclass injectors call this for their own activities, so the base field is set the same
   * way for each of them.
   */
  public static void injectKeyStorage(ParentActivity instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
