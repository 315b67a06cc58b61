package ru.welsatia.ackpine.session.parameters

/**
 * Whether a session asks the user to confirm at once or later, from its notification.
 */
enum class Confirmation { IMMEDIATE, DEFERRED }
