/*
 * Fills the injectable fields of a CleanFilesActivity from two providers. injectMembers first sets
 * the KeyStorage through the parent activity's injector helper, then the DataRepository through
 * this class's own static setter. Each call asks both providers for a value, so whether the
 * activity gets a shared or a new object depends on the providers passed to create.
 */
package com.selmeza.ufoacelerator.ui.clean;

import com.selmeza.ufoacelerator.repository.DataRepository;
import com.selmeza.ufoacelerator.repository.KeyStorage;
import com.selmeza.ufoacelerator.ui.parent.ParentActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CleanFilesActivity_MembersInjector implements MembersInjector<CleanFilesActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<DataRepository> dataRepositoryProvider;

  public CleanFilesActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider,
      Provider<DataRepository> dataRepositoryProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.dataRepositoryProvider = dataRepositoryProvider;
  }

  public static MembersInjector<CleanFilesActivity> create(Provider<KeyStorage> keyStorageProvider,
      Provider<DataRepository> dataRepositoryProvider) {
    return new CleanFilesActivity_MembersInjector(keyStorageProvider, dataRepositoryProvider);
  }

  @Override
  public void injectMembers(CleanFilesActivity instance) {
    ParentActivity_MembersInjector.injectKeyStorage(instance, keyStorageProvider.get());
    injectDataRepository(instance, dataRepositoryProvider.get());
  }

  /**
   * Being static, it needs no injector instance; it writes the field directly, so the field must
   * be visible within this package.
   */
  public static void injectDataRepository(CleanFilesActivity instance,
      DataRepository dataRepository) {
    instance.dataRepository = dataRepository;
  }
}
