/*
 * Fills the myRepository field of an already created IMEService with a Repository taken from the
 * stored provider.
 */
package net.dallarex.bam.ui.customKeyboard;

import dagger.MembersInjector;
import dagger.internal.Provider;

import net.dallarex.bam.network.Repository;

public final class IMEService_MembersInjector implements MembersInjector<IMEService> {
  private final Provider<Repository> myRepositoryProvider;

  public IMEService_MembersInjector(Provider<Repository> myRepositoryProvider) {
    this.myRepositoryProvider = myRepositoryProvider;
  }

  public static MembersInjector<IMEService> create(Provider<Repository> myRepositoryProvider) {
    return new IMEService_MembersInjector(myRepositoryProvider);
  }

  @Override
  public void injectMembers(IMEService instance) {
    injectMyRepository(instance, myRepositoryProvider.get());
  }

  public static void injectMyRepository(IMEService instance, Repository myRepository) {
    // The field is assigned directly, so it must stay visible within this package. The repository
    // is fetched only when injectMembers runs.
    instance.myRepository = myRepository;
  }
}
