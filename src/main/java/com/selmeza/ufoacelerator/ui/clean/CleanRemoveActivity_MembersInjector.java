/*
 * Fills the injectable fields of a CleanRemoveActivity: a KeyStorage, set through the parent
 * activity's injector helper, and a ViewModelProvider.Factory the activity can use to build its
 * view models. The constructor only stores the two providers. Nothing is fetched until
 * injectMembers runs, and it calls get() on each provider once per injected instance.
 */
package com.selmeza.ufoacelerator.ui.clean;

import androidx.lifecycle.ViewModelProvider;

import com.selmeza.ufoacelerator.repository.KeyStorage;
import com.selmeza.ufoacelerator.ui.parent.ParentActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CleanRemoveActivity_MembersInjector implements MembersInjector<CleanRemoveActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public CleanRemoveActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<CleanRemoveActivity> create(
      Provider<KeyStorage> keyStorageProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new CleanRemoveActivity_MembersInjector(keyStorageProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(CleanRemoveActivity instance) {
    ParentActivity_MembersInjector.injectKeyStorage(instance, keyStorageProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(CleanRemoveActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    // Plain field write; the factory is not invoked here, only handed over to the activity.
    instance.viewModelFactory = viewModelFactory;
  }
}
