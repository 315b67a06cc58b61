package ly.img.engine

/**
 * A colour in CMYK, each component and the tint from 0 to 1.
 */
data class CMYKColor(
    val c: Float,
    val m: Float,
    val y: Float,
    val k: Float,
    val tint: Float = 1F,
) : Color
