package net.dallarex.bam.database

import androidx.room.RoomDatabase

/**
 * Room database holding these tables, reached through its single MBCDao.
 */
abstract class MBCDatabase: RoomDatabase() {
    abstract fun getMbcDao(): MBCDao
}

/**
 * The callers read the DAO as a property.
 */
val MBCDatabase.mbcDao: MBCDao get() = getMbcDao()
