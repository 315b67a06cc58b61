package ru.welsatia.ackpine.impl.database

import androidx.room.RoomDatabase
import ru.welsatia.ackpine.impl.database.dao.SessionDao

/**
 * Room database holding the sessions table, reached through its SessionDao.
 */
abstract class SessionDatabase : RoomDatabase() {
    abstract fun sessionDao(): SessionDao
}
