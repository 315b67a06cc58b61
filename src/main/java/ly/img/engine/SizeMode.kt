package ly.img.engine

/**
 * How a size value is read: in design units, relative to the parent, or from the content. Sent by ordinal.
 */
enum class SizeMode {
    ABSOLUTE,
    PERCENT,
    AUTO,
}
