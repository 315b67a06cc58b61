/*
 * Reads the audio track of a native media container through AVContainerAPI, using the handle
 * passed to the base class, and caches each property lazily so each native query runs at most
 * once. headerFormat turns these values into a MediaFormat for a decoder: 16-bit PCM, sample rate,
 * channel count and duration, after which the codec info adds its own keys. sampleIndex works as a
 * chunk cursor: seekTo sets it, and readSampleData and sampleTime read it.
 */
package ly.img.engine.internal.android.codec

import android.media.AudioFormat
import android.media.MediaFormat
import java.nio.ByteBuffer
import kotlin.math.roundToLong

internal class AudioExtractor(nativeHandle: Long) : AVContainer(nativeHandle, AVContainer.TrackType.AUDIO) {

    val audioCodecInfo: AudioCodecInfo by lazy {
        // Throws on first access if the base class's codecInfo is not audio-specific.
        codecInfo as? AudioCodecInfo ?: throw IllegalStateException("AudioCodecInfo expected")
    }
    override val duration by lazy { AVContainerAPI.getAudioDuration(nativeHandle) }
    override val codecString by lazy { AVContainerAPI.getAudioCodecString(nativeHandle) }

    override val codecExtraData by lazy { AVContainerAPI.getAudioCodecExtraData(nativeHandle) }
    override val headerFormat: MediaFormat by lazy {
        MediaFormat().apply {
            setString(MediaFormat.KEY_MIME, mimeType)
            setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT)
            setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate)
            setInteger(MediaFormat.KEY_CHANNEL_COUNT, numberOfChannels)
            // Scaling by a million gives microseconds, the unit KEY_DURATION expects, so 2.5
            // becomes 2500000.
            setLong(MediaFormat.KEY_DURATION, (totalDuration * 1_000_000.0).roundToLong())

            // Runs after the common keys are set, so codec-specific keys can add to them or
            // replace them.
            audioCodecInfo.setMediaFormatInfos.invoke(this@AudioExtractor, this)
        }
    }

    val sampleRate by lazy { AVContainerAPI.getAudioSampleRate(nativeHandle) }
    val bitsPerSample by lazy { AVContainerAPI.getAudioBitsPerSample(nativeHandle) }
    val numberOfChannels by lazy { AVContainerAPI.getNumberOfAudioChannels(nativeHandle) }
    val magicCookie by lazy { AVContainerAPI.getAudioCodecMagicCookie(nativeHandle) }
    val totalNumberOfAudioChunks by lazy { AVContainerAPI.getTotalNumberOfAudioChunks(nativeHandle) }
    val totalNumberOfAudioFrames by lazy { AVContainerAPI.getTotalNumberOfAudioFrames(nativeHandle) }
    /**
     * Used with sampleRate to turn a chunk index into a time: chunk 3 at 1024 frames and 48000 Hz
     * starts at 64000 microseconds.
     */
    val framesPerChunk by lazy { AVContainerAPI.getAudioFramesPerChunk(nativeHandle) }

    // Start time of the current chunk in microseconds, 0 past the last chunk
    override val sampleTime: Long get() = if (sampleIndex < totalNumberOfAudioChunks)
        (1_000000L * sampleIndex * framesPerChunk) / sampleRate
    else 0L

    /**
     * Does no bounds check; an index at or past the chunk count makes sampleTime report 0.
     */
    fun seekTo(chunk: Int) {
        sampleIndex = chunk
    }

    override fun getEncodedChunk(chunkIndex: Int, inputBuffer: ByteBuffer): Int =
        AVContainerAPI.getEncodedAudioChunk(nativeHandle, chunkIndex, inputBuffer)

    override fun readSampleData(inputBuffer: ByteBuffer) = getEncodedChunk(sampleIndex, inputBuffer)

    /**
     * Each chunk is treated as its own sync point, so the index is returned unchanged.
     */
    override fun findNearestSyncChunkIndex(frameIndex: Int): Int = frameIndex
}
