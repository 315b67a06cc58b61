/*
 * Supplies an MBCDao to the dependency graph. It first obtains the MBCDatabase from its provider,
 * then passes it to DatabaseModule.INSTANCE.provideChannelDao.
 */
package net.dallarex.bam.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import net.dallarex.bam.database.MBCDao;
import net.dallarex.bam.database.MBCDatabase;

public final class DatabaseModule_ProvideChannelDaoFactory implements Factory<MBCDao> {
  private final Provider<MBCDatabase> mbcdatabaseProvider;

  public DatabaseModule_ProvideChannelDaoFactory(Provider<MBCDatabase> mbcdatabaseProvider) {
    this.mbcdatabaseProvider = mbcdatabaseProvider;
  }

  @Override
  public MBCDao get() {
    // The database is requested anew on each get call. The static helper throws a
    // NullPointerException if the module method returns a null DAO.
    return provideChannelDao(mbcdatabaseProvider.get());
  }

  public static DatabaseModule_ProvideChannelDaoFactory create(
      Provider<MBCDatabase> mbcdatabaseProvider) {
    return new DatabaseModule_ProvideChannelDaoFactory(mbcdatabaseProvider);
  }

  public static MBCDao provideChannelDao(MBCDatabase mbcdatabase) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideChannelDao(mbcdatabase));
  }
}
