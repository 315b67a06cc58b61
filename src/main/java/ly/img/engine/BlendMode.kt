package ly.img.engine

/**
 * How a block is blended with what lies below it; the engine knows it by [value].
 */
enum class BlendMode(val value: Int) {
    PASS_THROUGH(0),
    NORMAL(1),
    DARKEN(2),
    MULTIPLY(3),
    COLOR_BURN(4),
    LIGHTEN(5),
    SCREEN(6),
    COLOR_DODGE(7),
    OVERLAY(8),
    SOFT_LIGHT(9),
    HARD_LIGHT(10),
    DIFFERENCE(11),
    EXCLUSION(12),
    HUE(13),
    SATURATION(14),
    COLOR(15),
    LUMINOSITY(16);
}
