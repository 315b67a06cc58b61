/*
 * Hilt bindings for one app-wide Room database and the DAO taken from it, so every injected DAO
 * shares that database.
 */
package net.dallarex.bam.di

import android.content.Context
import androidx.room.Room
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton
import net.dallarex.bam.database.MBCDao
import net.dallarex.bam.database.MBCDatabase
import net.dallarex.bam.database.mbcDao

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {
    @Provides
    @Singleton
    fun provideAppDatabase(@ApplicationContext appContext: Context): MBCDatabase {
        // The database is stored as "Items". When there is no migration path between the stored
        // and current versions, Room drops and recreates the tables, losing their rows, rather
        // than failing.
        return Room.databaseBuilder(appContext, MBCDatabase::class.java, "Items")
            .fallbackToDestructiveMigration()
            .build()
    }

    @Provides
    @Singleton
    fun provideChannelDao(mbcdatabase: MBCDatabase): MBCDao {
        return mbcdatabase.mbcDao
    }
}
