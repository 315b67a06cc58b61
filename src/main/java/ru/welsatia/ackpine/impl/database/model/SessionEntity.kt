/*
 * Holds one row of the sessions table: ten fields, one per column, with type, state and
 * confirmation as enums and both notification texts as strings.
 */
package ru.welsatia.ackpine.impl.database.model

import ru.welsatia.ackpine.session.parameters.Confirmation

/**
 * A row of the sessions table.
 */
data class SessionEntity(
    val id: String,
    val type: Type,
    val state: State,
    val confirmation: Confirmation,
    val notificationTitle: String,
    val notificationText: String,
    val notificationIcon: Int,
    val requireUserAction: Boolean,
    val lastLaunchTimestamp: Long,
    val lastCommitTimestamp: Long
) {
    enum class Type { INSTALL, UNINSTALL }

    enum class State { PENDING, ACTIVE, AWAITING, COMMITTED, CANCELLED, SUCCEEDED, FAILED }
}
