/*
 * Fills a SettActivity's injected fields: create wraps two Providers, and each injectMembers call
 * asks both for a value, setting keyStorage first and then adManager. It only assigns fields, so
 * the activity must already be built.
 */
package com.selmeza.ufoacelerator.ui.sett;

import com.selmeza.ufoacelerator.other.ad.AdManager;
import com.selmeza.ufoacelerator.repository.KeyStorage;
import com.selmeza.ufoacelerator.ui.parent.ParentActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettActivity_MembersInjector implements MembersInjector<SettActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<AdManager> adManagerProvider;

  public SettActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider,
      Provider<AdManager> adManagerProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.adManagerProvider = adManagerProvider;
  }

  public static MembersInjector<SettActivity> create(Provider<KeyStorage> keyStorageProvider,
      Provider<AdManager> adManagerProvider) {
    return new SettActivity_MembersInjector(keyStorageProvider, adManagerProvider);
  }

  @Override
  public void injectMembers(SettActivity instance) {
    // The instance is passed to ParentActivity_MembersInjector's static helper, so that injector
    // assigns keyStorage here and this class does not.
    ParentActivity_MembersInjector.injectKeyStorage(instance, keyStorageProvider.get());
    injectAdManager(instance, adManagerProvider.get());
  }

  /**
   * Static so callers can set adManager without building an injector.
   */
  public static void injectAdManager(SettActivity instance, AdManager adManager) {
    instance.adManager = adManager;
  }
}
