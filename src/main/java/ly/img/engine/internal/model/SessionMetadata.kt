package ly.img.engine.internal.model

/**
 * Who runs this engine session: the licence and the optional user and device ids.
 */
data class SessionMetadata(
    val license: String,
    val userId: String?,
    val deviceId: String?,
)
