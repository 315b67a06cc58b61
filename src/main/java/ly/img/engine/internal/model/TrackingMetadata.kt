package ly.img.engine.internal.model

/**
 * The engine's tracking state, handed on to an export engine as it is.
 */
class TrackingMetadata(val data: String)
