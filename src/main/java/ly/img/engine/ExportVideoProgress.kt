package ly.img.engine

/**
 * How far a video export has come, in frames.
 */
data class ExportVideoProgress(
    val renderedFrames: Int,
    val encodedFrames: Int,
    val totalFrames: Int,
)
