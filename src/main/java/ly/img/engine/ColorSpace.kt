package ly.img.engine

/**
 * The colour spaces a colour can be converted into. Sent to the engine by ordinal.
 */
enum class ColorSpace {
    SRGB,
    CMYK,
    SPOT_COLOR,
}
