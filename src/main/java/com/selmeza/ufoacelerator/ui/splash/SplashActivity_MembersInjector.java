/*
 * Sets a SplashActivity's dependencies. create stores a KeyStorage Provider and an AdManager
 * Provider. Each injectMembers call draws one value from each Provider and assigns them in a fixed
 * order: keyStorage through the parent activity's injector, then adManager through the helper
 * here.
 */
package com.selmeza.ufoacelerator.ui.splash;

import com.selmeza.ufoacelerator.other.ad.AdManager;
import com.selmeza.ufoacelerator.repository.KeyStorage;
import com.selmeza.ufoacelerator.ui.parent.ParentActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<AdManager> adManagerProvider;

  public SplashActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider,
      Provider<AdManager> adManagerProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.adManagerProvider = adManagerProvider;
  }

  public static MembersInjector<SplashActivity> create(Provider<KeyStorage> keyStorageProvider,
      Provider<AdManager> adManagerProvider) {
    return new SplashActivity_MembersInjector(keyStorageProvider, adManagerProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // The parent injector's helper sets keyStorage, so that code is shared with the other
    // activities that use it.
    ParentActivity_MembersInjector.injectKeyStorage(instance, keyStorageProvider.get());
    injectAdManager(instance, adManagerProvider.get());
  }

  /**
   * A plain field write with no null check: a null adManager is stored as is.
   */
  public static void injectAdManager(SplashActivity instance, AdManager adManager) {
    instance.adManager = adManager;
  }
}
