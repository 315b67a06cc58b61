package ly.img.engine

/**
 * How a stroke joins at corners. Sent to the engine by ordinal.
 */
enum class StrokeCornerGeometry {
    BEVEL,
    MITER,
    ROUND,
}
