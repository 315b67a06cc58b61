package ly.img.engine

/**
 * One chunk of an audio waveform sequence: its index and its samples from 0 to 1.
 */
data class AudioThumbnailResult(
    val chunkIndex: Int,
    val samples: List<Float>,
)
