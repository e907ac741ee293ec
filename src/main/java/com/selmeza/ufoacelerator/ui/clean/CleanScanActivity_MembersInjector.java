/*
 * Supplies a CleanScanActivity with a KeyStorage and a ViewModelProvider.Factory. create and the
 * constructor just keep the providers. injectMembers later asks each provider for a value and
 * assigns it: the KeyStorage through the parent activity's static helper, then the factory through
 * injectViewModelFactory below, so the KeyStorage is always set first.
 */
package com.selmeza.ufoacelerator.ui.clean;

import androidx.lifecycle.ViewModelProvider;

import com.selmeza.ufoacelerator.repository.KeyStorage;
import com.selmeza.ufoacelerator.ui.parent.ParentActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CleanScanActivity_MembersInjector implements MembersInjector<CleanScanActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public CleanScanActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<CleanScanActivity> create(Provider<KeyStorage> keyStorageProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new CleanScanActivity_MembersInjector(keyStorageProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(CleanScanActivity instance) {
    ParentActivity_MembersInjector.injectKeyStorage(instance, keyStorageProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Assigns the field without touching any provider, so it can also be called with a factory
   * obtained some other way.
   */
  public static void injectViewModelFactory(CleanScanActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
