/*
 * Supplies HostSelectionInterceptor through NetworkModule.INSTANCE.provideHostSelectionInterceptor
 * rather than its constructor: get fetches a PreferenceHelper from the stored provider and hands
 * it to the static helper.
 */
package net.dallarex.bam.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class NetworkModule_ProvideHostSelectionInterceptorFactory implements Factory<HostSelectionInterceptor> {
  private final Provider<PreferenceHelper> preferenceHelperProvider;

  public NetworkModule_ProvideHostSelectionInterceptorFactory(
      Provider<PreferenceHelper> preferenceHelperProvider) {
    this.preferenceHelperProvider = preferenceHelperProvider;
  }

  @Override
  public HostSelectionInterceptor get() {
    return provideHostSelectionInterceptor(preferenceHelperProvider.get());
  }

  public static NetworkModule_ProvideHostSelectionInterceptorFactory create(
      Provider<PreferenceHelper> preferenceHelperProvider) {
    return new NetworkModule_ProvideHostSelectionInterceptorFactory(preferenceHelperProvider);
  }

  public static HostSelectionInterceptor provideHostSelectionInterceptor(
      PreferenceHelper preferenceHelper) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // callers of this factory never receive a null interceptor.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideHostSelectionInterceptor(preferenceHelper));
  }
}
