package ly.img.engine

/**
 * A font family and its faces.
 */
data class Typeface(val name: String, val fonts: List<Font>)
