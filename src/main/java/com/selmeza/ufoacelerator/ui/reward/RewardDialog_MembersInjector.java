/*
 * Fills a RewardDialog's ad manager and key storage fields from two providers after the dialog is
 * constructed. injectMembers resolves each provider and passes the value to the matching static
 * setter.
 */
package com.selmeza.ufoacelerator.ui.reward;

import com.selmeza.ufoacelerator.other.ad.AdManager;
import com.selmeza.ufoacelerator.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RewardDialog_MembersInjector implements MembersInjector<RewardDialog> {
  private final Provider<AdManager> adManagerProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  public RewardDialog_MembersInjector(Provider<AdManager> adManagerProvider,
      Provider<KeyStorage> keyStorageProvider) {
    this.adManagerProvider = adManagerProvider;
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<RewardDialog> create(Provider<AdManager> adManagerProvider,
      Provider<KeyStorage> keyStorageProvider) {
    return new RewardDialog_MembersInjector(adManagerProvider, keyStorageProvider);
  }

  @Override
  public void injectMembers(RewardDialog instance) {
    // The ad manager is set before the key storage; the two writes are independent, so the order
    // matters only if a provider's get() has side effects.
    injectAdManager(instance, adManagerProvider.get());
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  public static void injectAdManager(RewardDialog instance, AdManager adManager) {
    instance.adManager = adManager;
  }

  public static void injectKeyStorage(RewardDialog instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
