/*
 * Creates a GetAppsViewModel around a DataRepository. The provider is held unresolved and queried
 * only inside get(), once per call. Every call constructs a new view model through the static
 * newInstance, which bypasses the provider when a repository is passed in directly.
 */
package com.selmeza.ufoacelerator.ui.common;

import com.selmeza.ufoacelerator.repository.DataRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetAppsViewModel_Factory implements Factory<GetAppsViewModel> {
  private final Provider<DataRepository> repositoryProvider;

  public GetAppsViewModel_Factory(Provider<DataRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetAppsViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static GetAppsViewModel_Factory create(Provider<DataRepository> repositoryProvider) {
    return new GetAppsViewModel_Factory(repositoryProvider);
  }

  public static GetAppsViewModel newInstance(DataRepository repository) {
    return new GetAppsViewModel(repository);
  }
}
