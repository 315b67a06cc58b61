package ly.img.engine

/**
 * The unit in which a scene's lengths are given. Sent to the engine by ordinal.
 */
enum class DesignUnit {
    PIXEL,
    MILLIMETER,
    INCH,
}
