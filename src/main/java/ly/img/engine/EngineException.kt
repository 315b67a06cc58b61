package ly.img.engine

/**
 * An error the engine reports for a call.
 */
open class EngineException(message: String) : Exception(message)
