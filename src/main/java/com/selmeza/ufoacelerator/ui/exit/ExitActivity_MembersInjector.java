/*
 * Injects an ExitActivity with a KeyStorage and a ViewModelProvider.Factory. The KeyStorage
 * assignment is delegated to the parent activity injector's static helper, which takes the
 * ExitActivity as its target, while this class writes the factory itself. injectMembers performs
 * both steps in that order and calls get() on each provider every time it runs.
 */
package com.selmeza.ufoacelerator.ui.exit;

import androidx.lifecycle.ViewModelProvider;

import com.selmeza.ufoacelerator.repository.KeyStorage;
import com.selmeza.ufoacelerator.ui.parent.ParentActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExitActivity_MembersInjector implements MembersInjector<ExitActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public ExitActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ExitActivity> create(Provider<KeyStorage> keyStorageProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new ExitActivity_MembersInjector(keyStorageProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ExitActivity instance) {
    ParentActivity_MembersInjector.injectKeyStorage(instance, keyStorageProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Writes the field exactly as given, with no null check.
   */
  public static void injectViewModelFactory(ExitActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
