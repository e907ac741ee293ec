/*
 * Sets up a ScanActivity with the same two dependencies as the rocket scan screen: the KeyStorage
 * declared on ParentActivity and a ViewModelProvider.Factory. injectMembers resolves each provider
 * in turn and hands the value to a static setter. The inherited field is delegated to
 * ParentActivity_MembersInjector.
 */
package com.selmeza.ufoacelerator.ui.scan;

import androidx.lifecycle.ViewModelProvider;

import com.selmeza.ufoacelerator.repository.KeyStorage;
import com.selmeza.ufoacelerator.ui.parent.ParentActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScanActivity_MembersInjector implements MembersInjector<ScanActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public ScanActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  /**
   * Equivalent to the constructor; the two parameters have different types, so passing them in the
   * wrong order does not compile.
   */
  public static MembersInjector<ScanActivity> create(Provider<KeyStorage> keyStorageProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new ScanActivity_MembersInjector(keyStorageProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ScanActivity instance) {
    ParentActivity_MembersInjector.injectKeyStorage(instance, keyStorageProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(ScanActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
