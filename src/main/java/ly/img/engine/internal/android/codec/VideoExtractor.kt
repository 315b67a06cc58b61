/*
 * Reads one video track from a native container handle, fetching its dimensions, timing and codec
 * data lazily through AVContainerAPI and building a MediaFormat header from them. Seeking and
 * reading share the inherited sampleIndex and the private lastSeekedFrame. seekTo moves
 * sampleIndex to a key-frame chunk and records that chunk's frame. readSampleData then steps
 * sampleIndex forward until the chunk's frame reaches the recorded one, and copies that encoded
 * chunk into the caller's buffer.
 */
package ly.img.engine.internal.android.codec

import android.media.MediaFormat
import java.nio.ByteBuffer
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.roundToLong

internal class VideoExtractor(
    nativeHandle: Long
) : AVContainer(nativeHandle, AVContainer.TrackType.VIDEO) {

    /**
     * Throws on first access when codecInfo is not a VideoCodecInfo.
     */
    val videoCodecInfo: VideoCodecInfo by lazy {
        codecInfo as? VideoCodecInfo
            ?: error("VideoCodecInfo expected")
    }

    val width: Int by lazy {
        AVContainerAPI.getVideoWidth(nativeHandle)
    }

    val height: Int by lazy {
        AVContainerAPI.getVideoHeight(nativeHandle)
    }

    val internalWidth: Int by lazy {
        AVContainerAPI.getVideoInternalWidth(nativeHandle)
    }

    val internalHeight: Int by lazy {
        AVContainerAPI.getVideoInternalHeight(nativeHandle)
    }

    val presentationOffset: Int by lazy {
        AVContainerAPI.getVideoPresentationOffset(nativeHandle)
    }

    val maxPresentationDelta: Int by lazy {
        AVContainerAPI.getVideoMaxPresentationDelta(nativeHandle)
    }

    val maxDecodePresentationDelta: Int by lazy {
        AVContainerAPI.getVideoMaxDecodePresentationDelta(nativeHandle)
    }

    val totalNumberOfFrames: Int by lazy {
        AVContainerAPI.getTotalNumberOfVideoFrames(nativeHandle)
    }

    override val codecString: String by lazy {
        AVContainerAPI.getVideoCodecString(nativeHandle)
    }

    override val codecExtraData: ByteArray by lazy {
        AVContainerAPI.getVideoCodecExtraData(nativeHandle)
    }

    override val duration: Double by lazy {
        AVContainerAPI.getVideoDuration(nativeHandle)
    }

    /**
     * Looks up sortedFrames at sampleIndex passed through butMax with the last frame index, and
     * falls back to frame 0 when that position is missing.
     */
    val sampleFrame: Int get() = sortedFrames.let { f ->
        f.getOrNull(butMax(sampleIndex, totalNumberOfFrames-1)) ?: 0
    }

    override val sampleTime: Long get() = frameTimes.let { t ->
        t.getOrNull(sampleIndex) ?: 0L
    }

    override val headerFormat: MediaFormat by lazy {
        MediaFormat().apply {
            setString(MediaFormat.KEY_MIME, mimeType)
            setInteger(MediaFormat.KEY_WIDTH, width)
            setInteger(MediaFormat_DISPLAY_WIDTH, width)
            setInteger(MediaFormat.KEY_HEIGHT, height)
            setInteger(MediaFormat_DISPLAY_HEIGHT, height)
            // in seconds to micro-seconds
            setLong(MediaFormat.KEY_DURATION, (totalDuration * 1_000_000).roundToLong())
            // We'll set an exact int if we can
            if (abs(frameRate.roundToInt() - frameRate) < 0.00001) {
                setInteger(MediaFormat.KEY_FRAME_RATE, frameRate.roundToInt())
            } else { // else set a floating point
                setFloat(MediaFormat.KEY_FRAME_RATE, frameRate.toFloat())
            }

            setInteger(MediaFormat_FRAME_COUNT, totalNumberOfFrames)

            // Runs last, so the codec info sees this extractor's values and can add its own
            // entries to the same format.
            videoCodecInfo.setMediaFormatInfos(this@VideoExtractor, this)
        }
    }

    /**
     * Divides the frame count by the container's total duration, not the video duration: 300
     * frames over 10.0 seconds gives 30.0.
     */
    val frameRate: Double by lazy {
        AVContainerAPI.getTotalNumberOfVideoFrames(nativeHandle) /
                AVContainerAPI.getTotalDuration(nativeHandle)
    }

    /**
     * Each pass maps the candidate frame to a chunk through frameToChunk, using chunk 0 when no
     * mapping exists, and asks the native side for the nearest key frame. The returned value is
     * that key-frame chunk index.
     */
    override fun findNearestSyncChunkIndex(frameIndex: Int): Int {
        val maxIndex = butMin(frameIndex, 0)
        var index = maxIndex + 1
        // step back until the key frame found does not lie after the requested frame
        do {
            index -= 1
            index = AVContainerAPI.findNearestKeyFrame(
                nativeHandle,
                frameToChunk.getOrNull(butMin(index, 0)) ?: 0
            )
        } while (sortedFrames[index] > maxIndex)
        return index
    }

    /**
     * Stays at -1 until the first seekTo, so readSampleData skips no chunks before any seek.
     */
    private var lastSeekedFrame = -1

    fun seekTo(frameIndex: Int) {
        // to frame index -> to chunk index
        // move to nearest i-frame if not yet there
        sampleIndex = findNearestSyncChunkIndex(frameIndex)
        // set frame to seek to
        lastSeekedFrame = sampleFrame
    }

    override fun getEncodedChunk(chunkIndex: Int, inputBuffer: ByteBuffer): Int =
        AVContainerAPI.getEncodedVideoChunk(nativeHandle, chunkIndex, inputBuffer)

    override fun readSampleData(inputBuffer: ByteBuffer): Int {
        // The bound on totalNumberOfFrames stops the skip from advancing past the last chunk.
        while (sampleFrame < lastSeekedFrame && sampleIndex < totalNumberOfFrames)
            sampleIndex += 1
        return getEncodedChunk(
            sampleIndex,
            inputBuffer
        )
    }

    companion object {
        /**
         * Plain string keys are used for entries that have no MediaFormat constant referenced
         * here.
         */
        private const val MediaFormat_DISPLAY_WIDTH = "display-width"
        private const val MediaFormat_DISPLAY_HEIGHT = "display-height"

        private const val MediaFormat_FRAME_COUNT = "frame-count"
    }
}
