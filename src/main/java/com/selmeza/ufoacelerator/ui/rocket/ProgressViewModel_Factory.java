/*
 * Creates ProgressViewModel instances from a single DataRepository provider. get() resolves the
 * provider on every call and hands the result to newInstance, which runs the constructor.
 */
package com.selmeza.ufoacelerator.ui.rocket;

import com.selmeza.ufoacelerator.repository.DataRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProgressViewModel_Factory implements Factory<ProgressViewModel> {
  private final Provider<DataRepository> dataRepositoryProvider;

  public ProgressViewModel_Factory(Provider<DataRepository> dataRepositoryProvider) {
    this.dataRepositoryProvider = dataRepositoryProvider;
  }

  @Override
  public ProgressViewModel get() {
    return newInstance(dataRepositoryProvider.get());
  }

  public static ProgressViewModel_Factory create(
      Provider<DataRepository> dataRepositoryProvider) {
    return new ProgressViewModel_Factory(dataRepositoryProvider);
  }

  /**
   * Static, so callers already holding a DataRepository can build the view model without a
   * provider.
   */
  public static ProgressViewModel newInstance(DataRepository dataRepository) {
    return new ProgressViewModel(dataRepository);
  }
}
