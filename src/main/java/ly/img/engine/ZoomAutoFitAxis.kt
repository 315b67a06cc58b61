package ly.img.engine

/**
 * The axis along which the camera keeps a block fitted. Sent to the engine by ordinal.
 */
enum class ZoomAutoFitAxis {
    HORIZONTAL,
    VERTICAL,
    BOTH,
}
