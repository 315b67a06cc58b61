package ly.img.engine

/**
 * Implemented by the objects through which the engine's Kotlin side calls the native engine.
 */
interface NativeAPI
