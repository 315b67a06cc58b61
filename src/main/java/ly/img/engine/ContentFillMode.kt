package ly.img.engine

/**
 * How a fill's content is placed in its frame. Sent to the engine by ordinal.
 */
enum class ContentFillMode {
    CROP,
    COVER,
    CONTAIN,
}
