package ly.img.engine

/**
 * Settings of this engine build.
 */
internal object EngineBuildConfig {
    /**
     * The tracking endpoint to use instead of the engine's own; null keeps it.
     */
    val OVERRIDE_TRACKING_ENDPOINT: String? = null
}
