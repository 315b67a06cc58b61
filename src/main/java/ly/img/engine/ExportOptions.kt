package ly.img.engine

/**
 * Options of an image export. A target size of 0 keeps the block's own size.
 */
data class ExportOptions(
    val targetWidth: Float = 0F,
    val targetHeight: Float = 0F,
)
