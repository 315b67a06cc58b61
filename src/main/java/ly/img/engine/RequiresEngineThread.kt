package ly.img.engine

/**
 * Marks a member that must be called on the engine's thread.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
annotation class RequiresEngineThread
