/*
 * Decodes compressed audio from an AudioExtractor into PCM buffers with an Android MediaCodec and
 * hands out one decoded chunk by its index. decodeNextChunk seeks when the wanted chunk cannot be
 * reached by decoding forward. It then alternately queues extractor samples and dequeues output
 * buffers, numbering each output from the sample the extractor landed on, until the wanted chunk
 * appears. The codec is built lazily through a SingletonReference that calls initDecoder. Decode
 * passes, release and hotReleaseGuard take releaseLock, so release cannot destroy the codec in the
 * middle of a pass. supportStatus records whether a codec could be created and whether decoding
 * later crashed.
 */
package ly.img.engine.internal.android.codec

import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Log
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal open class NativeAudioDecoder constructor(
    public var extractor: AudioExtractor,
) {

    /**
     * Cleared only when queueInput reports end of stream; seekTo and initDecoder set it again,
     * since both leave the codec ready for new samples.
     */
    private var inputAvailable = true
    private var outputAvailable = false
    /**
     * Index of the last decoded output buffer. A value of -1 (NO_CHUNK_REQUESTED) means a seek
     * just happened, so the next output is numbered lastSeekedChunk.
     */
    public var lastPulledChunk: Int = 0
        private set
    public var lastPushedIndex: Int = 0
        private set
    /**
     * Sample index the extractor reported after the last seek; output numbering restarts from
     * here.
     */
    private var lastSeekedChunk: Int = 0

    private var bufferInfo = MediaCodec.BufferInfo()
    public var supportStatus: DecoderSupportStatus =
        if (!extractor.isSupported) DecoderSupportStatus.CONTAINER_UNSUPPORTED else DecoderSupportStatus.UNKNOWN
    /**
     * Starts as the container's header format and is replaced by the codec's output format once
     * the codec reports a format change.
     */
    private var currentFormat: MediaFormat = extractor.headerFormat

    public val format: MediaFormat
        get() = currentFormat

    /**
     * Set by the decode loop when the codec reports its output format; volatile so a read on
     * another thread sees that write.
     */
    @kotlin.jvm.Volatile
    public var streamFormatAvailable: Boolean = false

    @Throws(IOException::class)
    public fun streamingFormat(): MediaFormat {
        // call a few decode cycles if format is not detected for streams yet
        if (!streamFormatAvailable) {
            var i = MAX_FORMAT_SEARCH_DEPTH
            // Each call with chunk -1 decodes without handing any chunk to the callback. The
            // search ends once the format flag is set or after MAX_FORMAT_SEARCH_DEPTH calls.
            while (!streamFormatAvailable && i-- > 0) {
                decodeNextChunk(-1) { _, _, _ -> }
            }
            // Probing moved the extractor and codec forward, so a forced seek rewinds both to
            // chunk 0.
            seekTo(0, true)
        }
        return currentFormat
    }

    /**
     * The lambda stops and then releases the codec. Each step has its own try, so a failing stop
     * still lets release run. initDecoder is what builds a new codec.
     */
    private val decoderReference: SingletonReference<MediaCodec> =
        SingletonReference<MediaCodec>(null, {
            try {
                it.stop()
            } catch (e: Exception) {
                Log.e(TAG, "Error stopping decoder", e)
            }
            try {
                it.release()
            } catch (e: Exception) {
                Log.e(TAG, "Error releasing decoder", e)
            }
        }, ::initDecoder)

    /**
     * Fair lock: waiting threads get the lock in arrival order.
     */
    internal var releaseLock = ReentrantLock(true)
    private var isReleased = false

    /**
     * A freshly started codec holds no samples, so input is reopened here.
     */
    fun initDecoder(): MediaCodec {
        val decoder = decoder
        decoder.start()
        inputAvailable = true
        return decoder
    }



    protected fun finalize() {
        if (!isReleased) {
            Log.e(TAG, "Leak of resource. You need to call release()")
        }
    }


    /**
     * Performs one output dequeue, waiting up to DECODER_TIMEOUT. It uses the same numbering rule
     * as decodeNextChunk and returns OUTPUT_END when the buffer carries the end-of-stream flag.
     */
    private fun drainOutput(
        decoder: MediaCodec,
        onFrameReached: (
            bufferInfo: MediaCodec.BufferInfo,
            cIndex: Int,
            output: ByteBuffer,
        ) -> Unit,
    ): Int {
        val outIndex = decoder.dequeueOutputBuffer(bufferInfo, DECODER_TIMEOUT)
        when {
            outIndex >= 0 -> {
                val output = decoder.getOutputBuffer(outIndex)
                    ?: return OUTPUT_SKIPPED
                output.position(bufferInfo.offset)
                // Example: after a seek that landed on sample 40, the first output is chunk 40 and
                // the next is 41.
                lastPulledChunk =
                    if (lastPulledChunk == NO_CHUNK_REQUESTED) lastSeekedChunk else lastPulledChunk + 1
                onFrameReached(bufferInfo, lastPulledChunk, output)
                output.clear()
                decoder.releaseOutputBuffer(outIndex, false)
                return if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                    OUTPUT_END
                } else {
                    OUTPUT_FETCHED
                }
            }
            outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                streamFormatAvailable = true
                currentFormat = decoder.outputFormat
                return OUTPUT_EVENT
            }
            outIndex == MediaCodec.INFO_TRY_AGAIN_LATER -> return OUTPUT_TIMEOUT
            else -> {
                return OUTPUT_EVENT
            }
        }
    }

    /**
     * Waits up to 1000 µs for an input buffer and fills it with one sample. A sample size of 0 is
     * queued with the end-of-stream flag, and the extractor is not advanced.
     */
    public fun queueInput(decoder: MediaCodec): Int {
        val inIndex = decoder.dequeueInputBuffer(1000)
        when {
            inIndex >= 0 -> {
                val input = decoder.getInputBuffer(inIndex) ?: return INPUT_TIMEOUT
                val sampleSize = extractor.readSampleData(input)
                val endOfStream = sampleSize == 0
                decoder.queueInputBuffer(
                    inIndex,
                    0,
                    sampleSize,
                    extractor.sampleTime,
                    if (endOfStream) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0,
                )
                return if (endOfStream) {
                    INPUT_END
                } else {
                    extractor.advance()
                    INPUT_TAKEN
                }
            }
            inIndex == MediaCodec.INFO_TRY_AGAIN_LATER -> {
                return INPUT_TIMEOUT
            }
            else -> {
                return INPUT_EVENT
            }
        }
    }

    @Throws(IOException::class)
    fun decodeNextChunk(
        chunk: Int = NO_CHUNK_REQUESTED,
        onFrameReached: (
            bufferInfo: MediaCodec.BufferInfo,
            cIndex: Int,
            output: ByteBuffer,
        ) -> Unit,
    ): Boolean {
        val reRequest = (lastPulledChunk == NO_CHUNK_REQUESTED)
        val receivedMissingKeyFrames = !inputAvailable
        // A seek is needed when nothing has been decoded since the last seek, when input has
        // already ended, or when the wanted chunk is not ahead. It is also needed when the next
        // chunk to decode lies before the sync chunk nearest the target. Example: lastPulledChunk
        // 10, chunk 50, nearest sync 48: 11 < 48, so seek. With chunk 12 and sync 8, decoding
        // continues forward.
        if (reRequest || receivedMissingKeyFrames || chunk >= 0 && (lastPulledChunk >= chunk || lastPulledChunk + 1 < extractor.findNearestSyncChunkIndex(
                chunk
            ))
        ) {
            // The seek is forced, so the codec is flushed and numbering restarts wherever the
            // extractor lands.
            seekTo(butMin(chunk - 1, 0), true)
        }

        var requestedChunkFound = false

        // Each pass takes the lock on its own, so release can run between passes.
        while (!requestedChunkFound && !isReleased && (inputAvailable || outputAvailable)) {
            releaseLock.withLock {
                if (!isReleased) {
                    try {
                        val decoder = decoderReference.getValue()
                        // Once input has ended, no sample is queued and the pass acts as if input
                        // timed out.
                        val inputStatus = if (inputAvailable) {
                            val status = queueInput(decoder)
                            if (status == INPUT_TIMEOUT) {
                                Log.e(TAG, "inputTimeOut ... $extractor")
                            }
                            inputAvailable = status != INPUT_END
                            status
                        } else {
                            INPUT_TIMEOUT
                        }

                        // Output is polled only when something may be pending. Otherwise this pass
                        // ends and the loop condition is checked again.
                        if (outputAvailable || inputStatus == INPUT_TAKEN || inputStatus == INPUT_END) {
                            val outIndex =
                                decoder.dequeueOutputBuffer(bufferInfo, DECODER_TIMEOUT)
                            // The result is true in every case except an output buffer carrying
                            // end of stream. A null output buffer also leaves it true.
                            outputAvailable = when {
                                outIndex >= 0 -> {
                                    val output = decoder.getOutputBuffer(outIndex)
                                    if (output != null) {
                                        output.position(bufferInfo.offset)

                                        lastPulledChunk =
                                            if (lastPulledChunk == NO_CHUNK_REQUESTED) lastSeekedChunk else lastPulledChunk + 1
                                        // only the requested chunk is handed out
                                        if (lastPulledChunk == chunk) {
                                            requestedChunkFound = true
                                            // The buffer is cleared and handed back to the codec
                                            // right after this call, so the callback must copy
                                            // whatever it keeps.
                                            onFrameReached(bufferInfo, lastPulledChunk, output)
                                        }
                                        output.clear()
                                        decoder.releaseOutputBuffer(outIndex, false)
                                        if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                                            OUTPUT_END != OUTPUT_END
                                        } else {
                                            OUTPUT_FETCHED != OUTPUT_END
                                        }
                                    } else true
                                }
                                outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                                    streamFormatAvailable = true
                                    currentFormat = decoder.outputFormat
                                    OUTPUT_EVENT != OUTPUT_END
                                }
                                outIndex == MediaCodec.INFO_TRY_AGAIN_LATER -> OUTPUT_TIMEOUT != OUTPUT_END
                                else -> OUTPUT_EVENT != OUTPUT_END
                            }
                        } else {
                            // This ends the current locked pass only; the while loop decides
                            // whether to continue.
                            return@withLock
                        }

                        if (!requestedChunkFound && outputAvailable) {
                            return@withLock
                        }
                        // The chunk was found, or no more output is expected. The result is false
                        // when this last buffer ended the stream.
                        return outputAvailable
                    } catch (ex: IllegalStateException) {
                        ex.printStackTrace()


                        // The codec is discarded after an IllegalStateException. The status
                        // becomes crashed if decoding had been supported before, otherwise
                        // unsupported. Clearing both flags ends the loop.
                        decoderReference.forceDestroy()
                        supportStatus =
                            if (supportStatus == DecoderSupportStatus.DECODING_SUPPORTED || supportStatus == DecoderSupportStatus.DECODING_CRASHED)
                                DecoderSupportStatus.DECODING_CRASHED
                            else DecoderSupportStatus.DECODING_UNSUPPORTED
                        inputAvailable = false
                        outputAvailable = false
                    }

                }
            }
        }
        // Reached after a release, when input and output have both run out, or after a crash.
        return true
    }

    /**
     * Only the codec from createDecoderByType is returned. It is configured with the extractor's
     * header format, with no surface and no crypto.
     */
    private val decoder: MediaCodec
        get() {
            try {
                MediaCodecListCache.findDecoderForFormat(currentFormat)
            } catch (e: Exception) {
                Log.e(
                    TAG,
                    "Error finding Audio-Decoder for format calling findDecoderForFormat. Try createDecoderByType now.",
                    e
                )
            }
            try {
                val codec =
                    MediaCodec.createDecoderByType(extractor.mimeType)

                codec.configure(extractor.headerFormat, null, null, 0)
                supportStatus = DecoderSupportStatus.CODEC_SUPPORTED
                return codec
            } catch (e: Exception) {
                Log.e(
                    TAG,
                    "Error finding Audio-Decoder for format calling createDecoderByType. Format Unsupported!",
                    e
                )
                supportStatus = DecoderSupportStatus.CODEC_UNSUPPORTED
                // Rethrown after the status update, so whoever asked for the codec sees the
                // failure.
                throw e
            }
        }

    fun seekTo(chunk: Int, force: Boolean = false) {
        // Example: BUFFER_SIZE 288000 with 1024 frames per chunk gives 281 chunks. With
        // lastPulledChunk 500, a non-forced seek to any chunk in 220..503 is skipped.
        val bufferSize = BUFFER_SIZE / extractor.framesPerChunk
        if (!force && chunk > (lastPulledChunk - bufferSize) && chunk <= lastPulledChunk + 3) {
            return
        }
        extractor.seekTo(chunk)
        // The extractor may land on a different sample than asked, so numbering follows its
        // reported index.
        lastSeekedChunk = extractor.sampleIndex

        lastPushedIndex = -1

        lastPulledChunk = -1

        try {
            // Flushes only a codec that already exists, dropping samples queued before the seek.
            decoderReference.ifExists?.flush()
        } catch (e: Exception) {
            Log.e(TAG, "Error flushing decoder", e)
        }
        inputAvailable = true
    }

    val channelCount: Int
        get() = currentFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)


    /**
     * Releases the decoder and the extractor; the instance is not usable afterwards.
     */
    public fun release() {
        // Inside the lock the flag is set before the codec is destroyed. A decode pass waiting on
        // the lock then sees the flag and skips the codec.
        if (isReleased) return
        releaseLock.withLock {
            isReleased = true
            decoderReference.forceDestroy()
            extractor.release()
        }
    }

    /**
     * Runs block under the lock only while not released. An IllegalStateException from block
     * destroys the codec and calls onError.
     */
    fun hotReleaseGuard(onError:() -> Unit = {}, block: () -> Unit) {
        releaseLock.withLock {
            if (!isReleased) {
                try {
                    block()
                    return
                } catch (ex: IllegalStateException) {
                    ex.printStackTrace()
                    decoderReference.forceDestroy()
                    onError()
                }
            }
        }
    }

    private enum class SOURCE_TYPE {
        RESOURCE,
        ASSET,
        URI,
        NONE,
    }

    public class InvalidAudioSource : IllegalAccessException("Not a valid audio source")

    public companion object {

        public const val MAX_FORMAT_SEARCH_DEPTH = 30

        /**
         * Also written to lastPulledChunk by seekTo to mark that the next output is the first
         * after a seek.
         */
        public const val NO_CHUNK_REQUESTED = -1

        /**
         * Result codes returned by queueInput.
         */
        public const val INPUT_END = 0
        public const val INPUT_TAKEN = 1
        public const val INPUT_EVENT = 2
        public const val INPUT_TIMEOUT = 3
        public const val INPUT_ERROR = 4


        /**
         * Result codes of one output dequeue; decodeNextChunk compares them with OUTPUT_END to get
         * a Boolean.
         */
        public const val OUTPUT_END = 1
        public const val OUTPUT_FETCHED = 2
        public const val OUTPUT_SKIPPED = 3
        public const val OUTPUT_EVENT = 4
        public const val OUTPUT_TIMEOUT = 5

        public const val ALLOWED_FAST_FORWARD_CHUNKS = 3

        /**
         * Timeout for dequeuing decoder output buffers, in microseconds
         */
        public const val DECODER_TIMEOUT = 10000L

        public const val TAG = "CodecService-AudioDecoder"

        /**
         * Divided by the extractor's frames per chunk in seekTo, giving how many chunks behind the
         * last pulled one a seek may be skipped.
         */
        public const val BUFFER_SIZE = 288000

    }

}
