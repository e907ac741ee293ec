/*
 * Produces TempViewModel objects from a DataRepository provider. get() fetches a repository and
 * hands it to newInstance, which calls the constructor. Nothing is cached, so each get() returns a
 * new view model.
 */
package com.selmeza.ufoacelerator.ui.cool;

import com.selmeza.ufoacelerator.repository.DataRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TempViewModel_Factory implements Factory<TempViewModel> {
  private final Provider<DataRepository> repositoryProvider;

  public TempViewModel_Factory(Provider<DataRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public TempViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static TempViewModel_Factory create(Provider<DataRepository> repositoryProvider) {
    return new TempViewModel_Factory(repositoryProvider);
  }

  public static TempViewModel newInstance(DataRepository repository) {
    return new TempViewModel(repository);
  }
}
