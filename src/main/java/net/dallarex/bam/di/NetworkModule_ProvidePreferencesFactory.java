/*
 * Supplies the PreferenceHelper from NetworkModule.INSTANCE.providePreferences, which takes no
 * inputs, so create hands every caller the same factory object.
 */
package net.dallarex.bam.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvidePreferencesFactory implements Factory<PreferenceHelper> {
  @Override
  public PreferenceHelper get() {
    return providePreferences();
  }

  public static NetworkModule_ProvidePreferencesFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PreferenceHelper providePreferences() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.providePreferences());
  }

  /**
   * This holder class defers building that single factory until create is first called, relying on
   * Java class initialization.
   */
  private static final class InstanceHolder {
    static final NetworkModule_ProvidePreferencesFactory INSTANCE = new NetworkModule_ProvidePreferencesFactory();
  }
}
