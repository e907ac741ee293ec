/*
 * Builds CleanScanViewModel instances from a DataRepository provider. get() asks the provider for
 * a repository on every call and passes it to newInstance, so each call yields a new view model.
 * newInstance can also be used directly when a repository is already at hand.
 */
package com.selmeza.ufoacelerator.ui.clean;

import com.selmeza.ufoacelerator.repository.DataRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CleanScanViewModel_Factory implements Factory<CleanScanViewModel> {
  private final Provider<DataRepository> repositoryProvider;

  public CleanScanViewModel_Factory(Provider<DataRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CleanScanViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static CleanScanViewModel_Factory create(Provider<DataRepository> repositoryProvider) {
    return new CleanScanViewModel_Factory(repositoryProvider);
  }

  public static CleanScanViewModel newInstance(DataRepository repository) {
    return new CleanScanViewModel(repository);
  }
}
