package ly.img.engine

/**
 * The colour an asset carries.
 */
sealed interface AssetColor {
    /**
     * A colour that can stand for a spot colour on screen.
     */
    sealed interface Representation : AssetColor

    data class RGB(val r: Float, val g: Float, val b: Float) : Representation

    data class CMYK(val c: Float, val m: Float, val y: Float, val k: Float) : Representation

    data class SpotColor(
        val name: String,
        val representation: Representation,
        val externalReference: String? = null,
    ) : AssetColor
}
