package ly.img.engine

/**
 * A named spot colour, shown with the tint from 0 to 1.
 */
data class SpotColor(
    val name: String,
    val tint: Float = 1F,
    val externalReference: String? = null,
) : Color
