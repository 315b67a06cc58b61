package ly.img.engine

/**
 * Options of a video export: the frame rate, and a target size (0 keeps the block's own size).
 */
data class ExportVideoOptions(
    val framerate: Float = 30F,
    val targetWidth: Float = 0F,
    val targetHeight: Float = 0F,
)
