/*
 * Fills a RocketCloseActivity's key storage, data repository and view model factory fields once
 * the activity exists. The key storage goes through ParentActivity_MembersInjector because that
 * field is declared on ParentActivity, which this activity extends. The other two fields use this
 * class's static setters. Unlike the main activity, no proxy repository or ad manager is injected.
 */
package com.selmeza.ufoacelerator.ui.rocket;

import androidx.lifecycle.ViewModelProvider;

import com.selmeza.ufoacelerator.repository.DataRepository;
import com.selmeza.ufoacelerator.repository.KeyStorage;
import com.selmeza.ufoacelerator.ui.parent.ParentActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RocketCloseActivity_MembersInjector implements MembersInjector<RocketCloseActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<DataRepository> repositoryProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public RocketCloseActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider,
      Provider<DataRepository> repositoryProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.repositoryProvider = repositoryProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<RocketCloseActivity> create(
      Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> repositoryProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new RocketCloseActivity_MembersInjector(keyStorageProvider, repositoryProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(RocketCloseActivity instance) {
    // The base-class field is set first, then the subclass fields. Each provider is resolved once
    // per call, and the results are stored unchecked.
    ParentActivity_MembersInjector.injectKeyStorage(instance, keyStorageProvider.get());
    injectRepository(instance, repositoryProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Writes the field directly, so RocketCloseActivity.repository must stay non-private and
   * non-final.
   */
  public static void injectRepository(RocketCloseActivity instance, DataRepository repository) {
    instance.repository = repository;
  }

  public static void injectViewModelFactory(RocketCloseActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
