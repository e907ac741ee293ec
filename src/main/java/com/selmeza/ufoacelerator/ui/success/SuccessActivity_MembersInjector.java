/*
 * Injects a SuccessActivity with a KeyStorage and a DataRepository, each taken from the Provider
 * given to create. injectMembers first hands the KeyStorage to the parent activity's injector,
 * then sets dataRepository through its own static helper. Each call asks both Providers again, so
 * whether repeat calls reuse one object depends on how those Providers are bound.
 */
package com.selmeza.ufoacelerator.ui.success;

import com.selmeza.ufoacelerator.repository.DataRepository;
import com.selmeza.ufoacelerator.repository.KeyStorage;
import com.selmeza.ufoacelerator.ui.parent.ParentActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SuccessActivity_MembersInjector implements MembersInjector<SuccessActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<DataRepository> dataRepositoryProvider;

  public SuccessActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider,
      Provider<DataRepository> dataRepositoryProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.dataRepositoryProvider = dataRepositoryProvider;
  }

  public static MembersInjector<SuccessActivity> create(Provider<KeyStorage> keyStorageProvider,
      Provider<DataRepository> dataRepositoryProvider) {
    return new SuccessActivity_MembersInjector(keyStorageProvider, dataRepositoryProvider);
  }

  @Override
  public void injectMembers(SuccessActivity instance) {
    // keyStorage goes through ParentActivity_MembersInjector, so it is set the same way as in the
    // other activities that use that injector.
    ParentActivity_MembersInjector.injectKeyStorage(instance, keyStorageProvider.get());
    injectDataRepository(instance, dataRepositoryProvider.get());
  }

  /**
   * Writes the field directly, so it overwrites any value already set, including one from an
   * earlier injectMembers call.
   */
  public static void injectDataRepository(SuccessActivity instance,
      DataRepository dataRepository) {
    instance.dataRepository = dataRepository;
  }
}
