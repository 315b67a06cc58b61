package ly.img.engine

/**
 * Where a stroke is drawn relative to the outline. Sent to the engine by ordinal.
 */
enum class StrokePosition {
    CENTER,
    INNER,
    OUTER,
}
