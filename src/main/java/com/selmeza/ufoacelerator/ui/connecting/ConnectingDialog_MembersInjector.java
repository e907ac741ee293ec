/*
 * Gives a ConnectingDialog the ViewModelProvider.Factory it needs for its view models. It handles
 * only that one field, with no KeyStorage. Each injectMembers call takes one value from the
 * provider and writes it through the static injectViewModelFactory.
 */
package com.selmeza.ufoacelerator.ui.connecting;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConnectingDialog_MembersInjector implements MembersInjector<ConnectingDialog> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public ConnectingDialog_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ConnectingDialog> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new ConnectingDialog_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ConnectingDialog instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * The field must be visible within this package, since it is assigned directly.
   */
  public static void injectViewModelFactory(ConnectingDialog instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
