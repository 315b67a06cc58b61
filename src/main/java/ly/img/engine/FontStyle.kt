package ly.img.engine

/**
 * The style of a font face. Sent to the engine by ordinal.
 */
enum class FontStyle {
    NORMAL,
    ITALIC,
}
