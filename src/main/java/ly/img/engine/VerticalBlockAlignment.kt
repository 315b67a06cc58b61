package ly.img.engine

/**
 * Vertical alignment of blocks. Sent to the engine by ordinal.
 */
enum class VerticalBlockAlignment {
    TOP,
    BOTTOM,
    CENTER,
}
