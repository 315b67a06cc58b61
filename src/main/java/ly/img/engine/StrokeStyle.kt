package ly.img.engine

/**
 * The dash pattern of a stroke. Sent to the engine by ordinal.
 */
enum class StrokeStyle {
    DASHED,
    DASHED_ROUND,
    DOTTED,
    LONG_DASHED,
    LONG_DASHED_ROUND,
    SOLID,
}
