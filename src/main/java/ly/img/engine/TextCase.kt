package ly.img.engine

/**
 * The letter case a text range is shown in. Sent to the engine by ordinal.
 */
enum class TextCase {
    NORMAL,
    UPPER_CASE,
    LOWER_CASE,
    TITLE_CASE,
}
