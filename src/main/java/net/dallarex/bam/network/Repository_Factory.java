/*
 * Builds Repository objects by combining an ApiService and an MBCDatabase, each fetched from its
 * own provider at the moment get is called.
 */
package net.dallarex.bam.network;

import dagger.internal.Factory;
import dagger.internal.Provider;

import net.dallarex.bam.database.MBCDatabase;

public final class Repository_Factory implements Factory<Repository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<MBCDatabase> databaseProvider;

  public Repository_Factory(Provider<ApiService> apiServiceProvider,
      Provider<MBCDatabase> databaseProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public Repository get() {
    // The providers are read in argument order, apiService then database, and a new Repository is
    // constructed on every call. newInstance skips the providers when both values are already at
    // hand.
    return newInstance(apiServiceProvider.get(), databaseProvider.get());
  }

  public static Repository_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<MBCDatabase> databaseProvider) {
    return new Repository_Factory(apiServiceProvider, databaseProvider);
  }

  public static Repository newInstance(ApiService apiService, MBCDatabase database) {
    return new Repository(apiService, database);
  }
}
