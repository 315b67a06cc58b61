package ly.img.engine

/**
 * A colour at a position from 0 to 1 along a gradient.
 */
data class GradientColorStop(val stop: Float, val color: Color)
