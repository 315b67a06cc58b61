/*
 * Builds HostSelectionInterceptor objects by pulling a PreferenceHelper from the held provider and
 * calling the constructor directly, without any module method.
 */
package net.dallarex.bam.di;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HostSelectionInterceptor_Factory implements Factory<HostSelectionInterceptor> {
  private final Provider<PreferenceHelper> preferenceHelperProvider;

  public HostSelectionInterceptor_Factory(Provider<PreferenceHelper> preferenceHelperProvider) {
    this.preferenceHelperProvider = preferenceHelperProvider;
  }

  @Override
  public HostSelectionInterceptor get() {
    // Each call constructs a new interceptor. create and newInstance let callers build either the
    // factory or an instance without going through a provider.
    return newInstance(preferenceHelperProvider.get());
  }

  public static HostSelectionInterceptor_Factory create(
      Provider<PreferenceHelper> preferenceHelperProvider) {
    return new HostSelectionInterceptor_Factory(preferenceHelperProvider);
  }

  public static HostSelectionInterceptor newInstance(PreferenceHelper preferenceHelper) {
    return new HostSelectionInterceptor(preferenceHelper);
  }
}
