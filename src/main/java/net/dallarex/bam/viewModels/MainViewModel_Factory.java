/*
 * Creates MainViewModel instances from four dependencies: a Repository, a
 * HostSelectionInterceptor, a SavedStateHandle and the application Context. Each is held as a
 * provider and resolved only when get runs. create wraps the providers in a factory, while
 * newInstance builds the view model straight from ready values.
 */
package net.dallarex.bam.viewModels;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.dallarex.bam.di.HostSelectionInterceptor;
import net.dallarex.bam.network.Repository;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<Repository> repositoryProvider;

  private final Provider<HostSelectionInterceptor> hostSelectionInterceptorProvider;

  /**
   * The handle is read through its provider on each get call, so each new view model receives
   * whatever handle the provider returns at that time.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<Context> applicationContextProvider;

  public MainViewModel_Factory(Provider<Repository> repositoryProvider,
      Provider<HostSelectionInterceptor> hostSelectionInterceptorProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<Context> applicationContextProvider) {
    this.repositoryProvider = repositoryProvider;
    this.hostSelectionInterceptorProvider = hostSelectionInterceptorProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public MainViewModel get() {
    // Arguments are fetched in constructor order and passed unchanged. Adding or reordering
    // constructor parameters therefore needs the same change here, in create and in newInstance.
    return newInstance(repositoryProvider.get(), hostSelectionInterceptorProvider.get(), savedStateHandleProvider.get(), applicationContextProvider.get());
  }

  public static MainViewModel_Factory create(Provider<Repository> repositoryProvider,
      Provider<HostSelectionInterceptor> hostSelectionInterceptorProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<Context> applicationContextProvider) {
    return new MainViewModel_Factory(repositoryProvider, hostSelectionInterceptorProvider, savedStateHandleProvider, applicationContextProvider);
  }

  public static MainViewModel newInstance(Repository repository,
      HostSelectionInterceptor hostSelectionInterceptor, SavedStateHandle savedStateHandle,
      Context applicationContext) {
    return new MainViewModel(repository, hostSelectionInterceptor, savedStateHandle, applicationContext);
  }
}
