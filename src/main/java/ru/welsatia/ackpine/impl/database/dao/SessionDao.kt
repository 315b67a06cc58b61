package ru.welsatia.ackpine.impl.database.dao

import ru.welsatia.ackpine.impl.database.model.SessionEntity

/**
 * Writes of the sessions table; SessionDao_Impl holds their SQL.
 */
interface SessionDao {
    fun insertSession(session: SessionEntity)
    fun updateSessionState(id: String, state: SessionEntity.State)
    fun updateLastLaunchTimestamp(id: String, lastLaunchTimestamp: Long)
    fun updateLastCommitTimestamp(id: String, lastCommitTimestamp: Long)
}
