package ly.img.engine

import java.nio.ByteBuffer

/**
 * One thumbnail of a sequence: its RGBA pixels and size.
 */
data class VideoThumbnailResult(
    val width: Int,
    val height: Int,
    val imageData: ByteBuffer,
)
