package ly.img.engine

/**
 * Horizontal alignment of blocks. Sent to the engine by ordinal.
 */
enum class HorizontalBlockAlignment {
    LEFT,
    RIGHT,
    CENTER,
}
