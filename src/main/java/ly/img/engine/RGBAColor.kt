package ly.img.engine

/**
 * A colour in sRGB, each component from 0 to 1.
 */
data class RGBAColor(
    val r: Float,
    val g: Float,
    val b: Float,
    val a: Float = 1F,
) : Color
