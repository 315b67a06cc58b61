/*
 * Drives an Android MediaCodec video decoder that takes samples from a VideoExtractor, renders
 * into a Surface and maps presentation timestamps back to frame indices. Assigning surface creates
 * the codec through initDecoder, which tries candidate codec names and puts failing ones on a
 * reject list. The decode methods alternate queueInput, which pushes extractor samples, with
 * dequeueOutputBuffer, which renders frames inside the requested range and passes them to a
 * callback. seekToFrame moves the extractor and flushes the codec, and the decode loops call it
 * themselves on backward or far jumps and after they rebuild a stalled codec. releaseLock and
 * isReleased guard codec access across threads, and release ends the object for good.
 */
package ly.img.engine.internal.android.codec

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Build
import android.util.Log
import android.view.Surface
import java.io.IOException
import java.util.Locale
import java.util.TreeSet
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.math.roundToLong

/**
 * Holds one codec at a time in mediaDecoder. lastPulledFrame, inputAvailable and outputAvailable
 * carry decoding progress between calls, and seekToFrame or initDecoder resets them.
 */
internal class NativeVideoDecoder(source: VideoExtractor) {
    val originalWidth: Int
        get() = extractor.internalWidth
    val originalHeight: Int
        get() = extractor.internalHeight

    /**
     * Every dequeueOutputBuffer call reuses this object, and onFrameReached receives the same
     * instance. The next dequeue overwrites its fields, so a callback that keeps them must copy
     * them.
     */
    var bufferInfo = MediaCodec.BufferInfo()
    /**
     * Fair and reentrant. initDecoder locks it again while the decode loops, the setters and
     * seekToFrame already hold it, which works because the same thread may re-enter the lock.
     */
    var releaseLock = ReentrantLock(true)
    /**
     * release sets this before it takes the lock, so a loop that checks it between iterations
     * stops without waiting for the lock. Once it is true, the guarded methods return early or do
     * nothing.
     */
    var isReleased = false
    /**
     * Becomes false once queueInput reports INPUT_END. No more samples are pushed until a seek or
     * a new decoder sets it back to true.
     */
    var inputAvailable = true
    /**
     * Becomes false when an output buffer carries end of stream or lies past the last wanted
     * frame. The loops end when both this and inputAvailable are false.
     */
    var outputAvailable = true
    /**
     * Moves from a CONTAINER_ status to CODEC_SUPPORTED when a codec starts, and to
     * DECODING_SUPPORTED after the first output buffer. initDecoder sets CODEC_UNSUPPORTED when it
     * gives up.
     */
    var supportStatus = if (source.isSupported) {
        DecoderSupportStatus.CONTAINER_SUPPORTED
    } else {
        DecoderSupportStatus.CONTAINER_UNSUPPORTED
    }
    /**
     * Swapping the source keeps the current codec and only resets timing state. Nothing is seeked
     * or flushed here, and after release the assignment is skipped entirely.
     */
    var extractor = source
        @Throws(InvalidVideoSource::class)
        set(value) {
            releaseLock.lock()
            try {
                if (!isReleased) {
                    try {
                        field = value
                        // Clearing also removes the initial 0 entry, so the set is empty for the
                        // new source.
                        seekTimingsInUs.clear()
                        lastPresentationTimeInUs = -1L
                        // The field already holds the new value, so this reads the new extractor.
                        // The offset is minus one frame length: a frames-to-duration ratio of 30.0
                        // gives frameToDurationInMicroseconds(1, 30.0) = 33333 and an offset of
                        // -33333.
                        frameFetchOffsetInMicro = -frameToDurationInMicroseconds(
                            1,
                            extractor.totalNumberOfFrames / extractor.totalDuration
                        )
                        supportStatus = if (value.isSupported) {
                            DecoderSupportStatus.CONTAINER_SUPPORTED
                        } else {
                            DecoderSupportStatus.CONTAINER_UNSUPPORTED
                        }
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                        initDecoder()
                    }
                }
            } finally {
                releaseLock.unlock()
            }
        }
    val width: Int
        get() = extractor.width
    val height: Int
        get() = extractor.height
    /**
     * -1 means no frame has been taken from the decoder since the last seek or decoder start.
     * Otherwise it holds the frame index of the newest output buffer, whether or not that buffer
     * was rendered.
     */
    var lastPulledFrame = -1
    /**
     * Reads the current extractor, so assigning extractor changes which object this reads.
     */
    val lastPushedFrame get() = extractor.sampleFrame
    /**
     * Names of codecs that failed to start or kept stalling. initDecoder passes the list to the
     * spec search, and once the list is non-empty the official format lookup is no longer used.
     * Entries are only ever added.
     */
    private val rejectedDecoders = ArrayList<String>()

    /**
     * Starts with 0 and is emptied when extractor is replaced. Nothing else in this class adds to
     * it.
     */
    val seekTimingsInUs = TreeSet<Long>().apply { add(0L) }
    @Volatile
    var mediaDecoder: MediaCodec? = null
        set(value) {
            if (field != value) {
                field?.release()
                field = value
            }
        }
    /**
     * Starts as the container header format and is replaced by the codec output format on
     * INFO_OUTPUT_FORMAT_CHANGED. initDecoder looks codecs up with it and throws
     * InvalidVideoSource when it is null.
     */
    var currentFormat: MediaFormat? = source.headerFormat
    /**
     * Setting null only stores the value and leaves any codec rendering to the old surface. A
     * non-null value either redirects the running codec or builds a new one.
     */
    var surface: Surface? = null
        @Throws(InvalidVideoSource::class)
        set(value) {
            // The second condition lets a caller assign the same surface again to retry creation
            // after an earlier attempt left no codec.
            if (field != value || mediaDecoder == null) {
                field = value

                if (value != null) {
                    releaseLock.lock()
                    try {
                        if (!isReleased) {
                            try {
                                if (mediaDecoder != null) {
                                    try {
                                        // Redirecting the output avoids a rebuild. The seek
                                        // rewinds the extractor to lastPulledFrame.butMin(0) and
                                        // flushes the codec. The return skips initDecoder, and the
                                        // finally block still unlocks.
                                        mediaDecoder?.setOutputSurface(value)
                                        seekToFrame(lastPulledFrame.butMin(0))
                                        return
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        // If the redirect fails, the codec is reset and control
                                        // falls through to a full initDecoder.
                                        mediaDecoder?.reset()
                                    }
                                }
                                initDecoder()
                            } catch (e: IllegalStateException) {
                                e.printStackTrace()
                                initDecoder()
                            }
                        }
                    } finally {
                        releaseLock.unlock()
                    }
                }
            }
        }

    /**
     * Returns the header format until the codec reports its own output format.
     */
    fun streamingFormat(): MediaFormat? = currentFormat

    /**
     * Holds the extractor's sampleFrame read right after the latest seekToFrame, not the frame
     * that was requested.
     */
    var lastSeekedFrame = 0

    /**
     * Runs only when release was never called. It stops and releases the codec and the extractor
     * without taking releaseLock, swallows each failure and leaves isReleased unchanged.
     */
    @Throws(Throwable::class)
    protected fun finalize() {
        if (!isReleased) {
            Log.w(TAG, "Leak of resource. You need to call release()")
            mediaDecoder?.let {
                if (isStartTriggered) {
                    try {
                        isStartTriggered = false
                        it.stop()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                try {
                    it.release()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            try {
                extractor.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * A single locked input step. INPUT_END means the object is released. INPUT_NEW_DECODER means
     * there is no codec, or one was just rebuilt after an IllegalStateException.
     */
    @Throws(InvalidVideoSource::class)
    fun queueInput(): Int {
        releaseLock.lock()
        try {
            if (isReleased) {
                return INPUT_END
            }
            try {
                val decoder = mediaDecoder ?: return INPUT_NEW_DECODER
                return queueInput(decoder)
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                initDecoder()
                return INPUT_NEW_DECODER
            }
        } finally {
            releaseLock.unlock()
        }
    }

    /**
     * Presentation time of the newest output buffer, set back to -1 when extractor is swapped.
     */
    var lastPresentationTimeInUs = -1L
    /**
     * Set to minus one frame length whenever extractor is assigned, and 0 until then.
     */
    var frameFetchOffsetInMicro = 0L

    /**
     * Waits up to DECODER_INPUT_TIMEOUT microseconds for a free input buffer, then copies one
     * extractor sample into it. The decode loops call it while holding releaseLock.
     */
    fun queueInput(decoder: MediaCodec): Int {
        val inputIndex = decoder.dequeueInputBuffer(DECODER_INPUT_TIMEOUT)
        if (inputIndex >= 0) {
            extractor.let { oes ->
                decoder.getInputBuffer(inputIndex)?.let { inputBuf ->
                    val sampleSize = oes.readSampleData(inputBuf)

                    // A sample size of 0 is treated as the end. The empty buffer is queued with
                    // BUFFER_FLAG_END_OF_STREAM and the extractor is not advanced.
                    val hasFinish = sampleSize == 0
                    val sampleInfo = if (hasFinish) {
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM
                    } else {
                        0
                    }
                    // The sample is queued with the extractor's current sample time. The codec
                    // carries that time through to presentationTimeUs on the output side, where
                    // timesToChunk maps it to a frame.
                    decoder.queueInputBuffer(
                        inputIndex,
                        0,
                        sampleSize,
                        extractor.sampleTime,
                        sampleInfo
                    )

                    return if (hasFinish) {
                        INPUT_END
                    } else {
                        // The extractor advances only after queuing, so sampleTime and the queued
                        // data belong to the same sample.
                        extractor.advance()
                        INPUT_TAKEN
                    }
                }
            }

            // Reached when getInputBuffer returned null for a dequeued index; the caller sees it
            // as a timeout.
            return INPUT_TIMEOUT
        }
        // -1 is MediaCodec.INFO_TRY_AGAIN_LATER, meaning no buffer came free within the timeout.
        // Any other negative index is reported as INPUT_EVENT.
        return if (inputIndex == -1) {
            INPUT_TIMEOUT
        } else {
            INPUT_EVENT
        }
    }

    /**
     * Locked wrapper around the drainOutput overload below. It returns false when released, when
     * there is no codec, or after an IllegalStateException has rebuilt the codec.
     */
    @Throws(InvalidVideoSource::class)
    fun drainOutput(
        firstFrame: Int,
        lastFrame: Int,
        onFrameReached: (Int, MediaCodec.BufferInfo) -> Unit
    ): Boolean {
        releaseLock.lock()
        try {
            if (!isReleased) {
                try {
                    val decoder = mediaDecoder ?: return false
                    return drainOutput(firstFrame, lastFrame, decoder, onFrameReached)
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                    initDecoder()
                }
            }
            return false
        } finally {
            releaseLock.unlock()
        }
    }

    /**
     * Pulls one output buffer from the decoder and renders it if its frame lies in the requested range.
     * Returns false once the end of the stream or the last requested frame is reached.
     */
    fun drainOutput(
        firstFrame: Int,
        lastFrame: Int,
        decoder: MediaCodec,
        onFrameReached: (Int, MediaCodec.BufferInfo) -> Unit
    ): Boolean {
        // DECODER_OUTPUT_TIMEOUT is 0, so this never waits. A negative index means nothing was
        // ready or the codec returned a status event.
        val outputIndex = decoder.dequeueOutputBuffer(bufferInfo, DECODER_OUTPUT_TIMEOUT)
        if (outputIndex >= 0) {
            // Every output timestamp must be known to timesToChunk; an unknown one returns its
            // buffer and throws NullPointerException.
            val currentFrame = extractor.timesToChunk[bufferInfo.presentationTimeUs] ?: run {
                decoder.releaseOutputBuffer(outputIndex, false)
                throw NullPointerException()
            }

            // A lastFrame of 0 or less puts no upper bound on the range. With firstFrame 10 and
            // lastFrame 20, frame 15 renders and returns true, while frame 21 is dropped and
            // returns false.
            val isBeforeLastFrame = if (lastFrame > 0) {
                currentFrame <= lastFrame
            } else {
                true
            }
            // Empty buffers are never rendered.
            val render = bufferInfo.size != 0
                    && (if (firstFrame >= 0) {
                currentFrame >= firstFrame
            } else {
                true
            }) && isBeforeLastFrame

            // A partial frame inside the range is still released to the surface, but
            // onFrameReached is not called for it.
            val isSkipFrame = bufferInfo.flags and MediaCodec.BUFFER_FLAG_PARTIAL_FRAME != 0

            lastPulledFrame = currentFrame
            // Passing render as true sends the buffer to the configured surface. Either way the
            // buffer goes back to the codec here, and bufferInfo is all that stays valid.
            decoder.releaseOutputBuffer(outputIndex, render)
            supportStatus = DecoderSupportStatus.DECODING_SUPPORTED

            if (render && !isSkipFrame) {
                onFrameReached(currentFrame, bufferInfo)
            }

            lastPresentationTimeInUs = bufferInfo.presentationTimeUs
            val shouldRetryDecode = bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM == 0 && isBeforeLastFrame
            if (!shouldRetryDecode) {
                return false // frame queue was drained
            }
            return true
        } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // The codec's actual output format replaces the header format for later lookups and
            // for streamingFormat.
            currentFormat = decoder.outputFormat
        }
        return true
    }

    /**
     * Picks, creates, configures and starts a codec for currentFormat on the current surface. It
     * keeps trying candidates until one starts or the by-type fallback fails. With
     * addRejectedDecoder, the running codec's name is put on the reject list first, so the lookup
     * has to choose another codec.
     */
    @Throws(InvalidVideoSource::class)
    fun initDecoder(addRejectedDecoder: Boolean = false) {
        if (isReleased) {
            return
        }
        // A new codec starts with a clean stall count. decoderRetries is left to the callers.
        timeOutRetries = 0

        val format = currentFormat ?: throw InvalidVideoSource(extractor)

        if (addRejectedDecoder) {
            mediaDecoder?.name?.let {
                if (!rejectedDecoders.contains(it)) {
                    rejectedDecoders.add(it)
                }
            }
        }
        var restartWithLowLatencyMode = false
        var currentTry: String? = null

        while (true) {
            // Without a valid surface nothing is created, and the existing codec, if any, is kept.
            // The next surface assignment tries again.
            if (surface?.isValid != true) {
                return
            }

            try {
                // a failed decoder is only retried once, right after low latency mode was switched on
                if (!restartWithLowLatencyMode && currentTry != null) {
                    rejectedDecoders.add(currentTry)
                    currentTry = null
                }
                // This is true only on API 30 and above, and only on every other pass. On pass 1
                // low latency is turned on. If that attempt fails, pass 2 retries the same name
                // without rejecting it, and a second failure rejects the name on pass 3. Below API
                // 30 it stays false, so a failed name is rejected on the very next pass. The keys
                // written into format stay set for later passes.
                restartWithLowLatencyMode = !restartWithLowLatencyMode && turnOnLowLatency(format, true)

                // After any rejection this lookup is skipped, and the choice falls to the spec
                // search, which receives the reject list.
                if (rejectedDecoders.isEmpty()) {
                    // We try first to find the correct decoder from official MediaCodecInfo list
                    currentTry = try {
                        MediaCodecListCache.findDecoderForFormat(format)
                    } catch (e: Exception) {
                        Log.w(
                            TAG,
                            "No decoder offically match $format, let's try to find by specs.",
                            e
                        )
                        null
                    }
                }

                // If not found by official mapping, we try to find the correct decoder by specificity of the file and system
                currentTry = currentTry ?: MediaUtils.Video.findVideoDecoderForSpecs(
                    extractor.mimeType,
                    extractor.width,
                    extractor.height,
                    extractor.frameRate,
                    rejectedDecoders
                )

                if (currentTry == null) {
                    // Searches again with a translated MIME type, so a lowercased
                    // video/dolby-vision is searched as video/hevc.
                    val mime = mimeTypeTranslate[extractor.mimeType.lowercase(Locale.ENGLISH)]
                    if (mime != null) {
                        currentTry = MediaUtils.Video.findVideoDecoderForSpecs(
                            mime,
                            extractor.width,
                            extractor.height,
                            extractor.frameRate,
                            rejectedDecoders
                        )
                    }
                }

                // If the chosen name matches the running codec, that instance is stopped, reset
                // and reused instead of allocating another. Any failure there only means a new
                // instance is created by name.
                val newDecoder = if (currentTry != null) {
                    var reUsedDecoder: MediaCodec? = null
                    // Re-enters releaseLock, which the calling decode loop or setter often already
                    // holds.
                    releaseLock.lock()
                    try {
                        if (!isReleased) {
                            try {
                                reUsedDecoder = mediaDecoder?.takeIf { it.name == currentTry }?.also { cachedDecoder ->
                                    if (isStartTriggered) {
                                        isStartTriggered = false
                                        cachedDecoder.stop()
                                    }
                                    cachedDecoder.reset()
                                }
                            } catch (e: Exception) {
                                Log.i(
                                    "CodecService-VideoDecoder",
                                    "Error while try to reusing decoder: $currentTry",
                                    e
                                )
                            }
                        }
                    } finally {
                        releaseLock.unlock()
                    }
                    reUsedDecoder ?: MediaCodec.createByCodecName(currentTry)
                } else {
                    // No named candidate is left. The sentinel marks that the platform's default
                    // decoder for the MIME type is used, and a failure from this point on ends the
                    // search.
                    currentTry = MIME_TYPE_DECODER
                    MediaCodec.createDecoderByType(extractor.mimeType)
                }
                // Assigning a new instance releases the previous codec through the mediaDecoder
                // setter.
                mediaDecoder = newDecoder
                // Stored so the stall handling in the decode loops can tell whether the by-type
                // fallback is running.
                currentDecoderTry = currentTry

                // isStartTriggered is set before configure, so it stays true even if configure or
                // start throws.
                mediaDecoder?.let { decoder ->
                    isStartTriggered = true
                    // The codec renders straight into surface; this class never reads decoded
                    // pixels itself.
                    decoder.configure(extractor.headerFormat, surface, null, 0)
                    decoder.start()
                    Log.i("VideoDecoder", "Decoder created: $currentTry")
                    supportStatus = DecoderSupportStatus.CODEC_SUPPORTED
                }
                mediaDecoder?.flush()

            } catch (e: IllegalArgumentException) {
                // A named candidate is dropped with continue. The next pass rejects it, after the
                // low-latency retry where that applies, and looks for another.
                if (currentTry != MIME_TYPE_DECODER) {
                    continue
                }
                supportStatus = DecoderSupportStatus.CODEC_UNSUPPORTED
                Log.i(
                    TAG,
                    "No Decoder resource found, the device does't fit the minimum requirements for this video format. We give up! " +
                            "MimeType: ${extractor.mimeType}, Format: $format",
                    e
                )
                // Releases the failed codec and leaves none, so the decode methods return false at
                // their null check.
                mediaDecoder = null
            } catch (e: Exception) {
                if (currentTry != MIME_TYPE_DECODER) {
                    Log.w(
                        TAG,
                        "Decoder refuses video format: $currentTry format: $format",
                        e
                    )
                    continue
                }
                Log.w(TAG, "Fatal Error while creating decoder. We give up! :-(", e)
                supportStatus = DecoderSupportStatus.CODEC_UNSUPPORTED
                mediaDecoder = null
            }

            if (rejectedDecoders.size > 0) {
                Log.i(
                    TAG, "Some decoder resources are blocked by the device or another Application." +
                            "The decoding is maybe slow, this can be a limitation of cheap devices, an issue with input video format, or an issue with another Application." +
                            "Sorry, but there is nothing ExampleCorp can do against it.\n" +
                            "Blocked decoders are: [\n" + rejectedDecoders.joinToString(",\n") { it } + "\n]\n" +
                            "The video format is: $format"
                )
            } else {
                Log.i(TAG, "Decoder resource found: $currentTry, format: $format")
            }

            // Reached both after success and after giving up. Both flags are set to true, so the
            // loops go on to their null check rather than stopping at the flags.
            lastPulledFrame = -1
            inputAvailable = true
            outputAvailable = true
            return
        }
    }

    /**
     * KEY_LOW_LATENCY and FEATURE_LowLatency exist from API 30. The return value tells initDecoder
     * whether the keys were written at all, not whether any codec honours them.
     */
    private fun turnOnLowLatency(format: MediaFormat, restartWithLowLatencyMode: Boolean): Boolean {
        if (Build.VERSION.SDK_INT >= 30) {
            format.setInteger(
                MediaFormat.KEY_LOW_LATENCY,
                if (restartWithLowLatencyMode) 1 else 0
            )
            format.setFeatureEnabled(
                MediaCodecInfo.CodecCapabilities.FEATURE_LowLatency,
                restartWithLowLatencyMode
            )
            return true
        }
        return false
    }

    /**
     * Counts consecutive INPUT_TIMEOUT results. With MAX_TIMEOUT_RETRY at 100, the 101st timeout
     * in a row triggers a codec rebuild.
     */
    var timeOutRetries = 0
    /**
     * Counts rebuilds caused by stalls. Unlike timeOutRetries, initDecoder does not reset it, so
     * it carries over across decode calls.
     */
    var decoderRetries = 0
    /**
     * Name of the last codec instance initDecoder obtained, or MIME_TYPE_DECODER for the by-type
     * fallback.
     */
    var currentDecoderTry: String? = null

    /**
     * Decodes forward until frame itself comes out of the codec and hands it to onFrameReached. It
     * returns true when the frame was delivered and more output may follow. It returns false on
     * release, missing codec, end of stream, overshoot, a codec failure, or a stall the by-type
     * fallback cannot clear.
     */
    @Throws(InvalidVideoSource::class)
    fun decodeFrameAt(frame: Int, onFrameReached: (Int, MediaCodec.BufferInfo) -> Unit): Boolean {
        // Seeks when going backward, or when frame lies more than two seconds' worth of frames
        // past the last pushed sample. At 30 fps with lastPushedFrame 100, frame 161 causes a seek
        // while frame 160 just decodes forward.
        if (lastPulledFrame > frame || (lastPushedFrame + extractor.frameRate * 2) < frame) {
            Log.v(
                TAG, "${extractor.nativeHandle} autoSeek because pushed data until $lastPushedFrame and decoded $lastPulledFrame > " +
                        "$frame with diff ${frame - lastPulledFrame} frame"
            )
            seekToFrame(frame)
        }

        // exit this loop when released or when neither input nor output is left to consume
        while (true) {
            // isReleased and the flags are read before the lock is taken. The check under the lock
            // below catches a release that happens in between.
            if (isReleased || (!inputAvailable && !outputAvailable)) {
                return false
            }
            // because we loop here it's very important to lock on every iteration
            releaseLock.lock()
            try {
                if (!isReleased) {
                    try {
                        val decoder = mediaDecoder ?: return false
                        // INPUT_END stands in when input is already exhausted, so only output is
                        // drained.
                        var lastDecodeResponse = INPUT_END

                        if (inputAvailable) {
                            lastDecodeResponse = queueInput(decoder)
                        }

                        if (lastDecodeResponse == INPUT_TIMEOUT) {
                            // Each timeout already waited DECODER_INPUT_TIMEOUT microseconds, so a
                            // rebuild comes after at least 101 ms of stalled input.
                            if (timeOutRetries++ >= MAX_TIMEOUT_RETRY) {
                                Log.w(
                                    "CodecService",
                                    "Video decoding stuck at ${extractor.sampleFrame}, this is an device vendor issue. We try to restart the decoder."
                                )
                                // The first 11 stalls rebuild with the same lookup. The 12th puts
                                // the current codec on the reject list, which forces a different
                                // one, or gives up when the codec is already the by-type fallback.
                                if (decoderRetries++ > RETRY_SAME_DECODER) {
                                    if (currentDecoderTry == MIME_TYPE_DECODER) {
                                        Log.w(
                                            "CodecService",
                                            "Video decoding stuck at ${extractor.sampleFrame}, this is an device vendor issue. We give up."
                                        )
                                        timeOutRetries = 0
                                        return false
                                    } else {
                                        decoderRetries = 0
                                        initDecoder(true)
                                    }
                                } else {
                                    // try to restart the decoder if a input timeout appears
                                    initDecoder(false)
                                }

                                Log.w(
                                    "CodecService",
                                    "Old Video decoder stucked the new decoder is ${mediaDecoder?.name}."
                                )
                                // The new codec holds no input, so the extractor is moved back to
                                // frame before feeding it.
                                seekToFrame(frame)
                                timeOutRetries = 0
                                continue
                            }
                        } else {
                            // Any result other than a timeout, including INPUT_END, breaks the
                            // stall streak.
                            timeOutRetries = 0
                        }

                        // While samples can still be pushed, output is always polled as well,
                        // because earlier samples may still be inside the codec.
                        inputAvailable = lastDecodeResponse != INPUT_END

                        if (inputAvailable) {
                            outputAvailable = true
                        }
                        if (outputAvailable) {
                            // The upper bound comes from frame and the last valid index through
                            // butMax.
                            val lastDesiredFrame = frame.butMax(extractor.totalNumberOfFrames - 1)
                            val outputIndex = decoder.dequeueOutputBuffer(bufferInfo, DECODER_OUTPUT_TIMEOUT)
                            var frameReached = false
                            if (outputIndex >= 0) {
                                // Uses the same timestamp mapping and rendering rules as
                                // drainOutput. frame serves as the lower bound and as the source
                                // of the upper bound.
                                val currentFrame = extractor.timesToChunk[bufferInfo.presentationTimeUs] ?: run {
                                    decoder.releaseOutputBuffer(outputIndex, false)
                                    throw NullPointerException()
                                }
                                val isBeforeLastFrame = if (lastDesiredFrame > 0) {
                                    currentFrame <= lastDesiredFrame
                                } else {
                                    true
                                }
                                val render = bufferInfo.size != 0
                                        && (if (frame >= 0) {
                                    currentFrame >= frame
                                } else {
                                    true
                                }) && isBeforeLastFrame

                                val isSkipFrame = bufferInfo.flags and MediaCodec.BUFFER_FLAG_PARTIAL_FRAME != 0

                                lastPulledFrame = currentFrame
                                decoder.releaseOutputBuffer(outputIndex, render)
                                supportStatus = DecoderSupportStatus.DECODING_SUPPORTED
                                if (render && !isSkipFrame) {
                                    onFrameReached(currentFrame, bufferInfo)
                                    frameReached = true
                                }

                                lastPresentationTimeInUs = bufferInfo.presentationTimeUs

                                // Output ends at end of stream, or once a frame past
                                // lastDesiredFrame appears; that overshoot frame is not rendered.
                                outputAvailable =
                                    bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM == 0 && isBeforeLastFrame
                            } else {
                                if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                    currentFormat = decoder.outputFormat
                                }
                                // An empty poll is not an ending: with a timeout of 0 the codec
                                // simply had nothing ready.
                                outputAvailable = true
                            }
                            // Keeps pumping until a frame is delivered or output ends. The finally
                            // block unlocks before the next iteration locks again.
                            if (!frameReached && outputAvailable) {
                                continue
                            }
                            // true means frame was delivered and the stream goes on. false means
                            // output ended, possibly on the same buffer that carried frame.
                            return outputAvailable
                        }
                        // Reached only when input is exhausted and output has already ended.
                        return false
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                        // After a rebuild both flags are cleared, so the next pass returns false.
                        // A later call has to seek or decode again.
                        initDecoder()
                        inputAvailable = false
                        outputAvailable = false
                    }
                }
            } finally {
                releaseLock.unlock()
            }
        }
    }

    /**
     * Brings the decoder to frame, seeking only when forward decoding cannot reach it cheaply, and
     * delivers frame through onFrameReached. When lastPulledFrame already equals frame and no seek
     * is triggered, it returns true without decoding anything.
     */
    @Throws(InvalidVideoSource::class)
    fun decodeFrame(
        frame: Int = -1,
        onFrameReached: (Int, MediaCodec.BufferInfo) -> Unit
    ): Boolean {
        // Seeks in four cases: nothing has been pulled since the last seek, the target is behind,
        // the sync sample nearest frame lies beyond the next sample to push, or input is
        // exhausted. For example, lastPushedFrame 40 with a nearest sync index of 60 gives 41 <
        // 60, so it seeks rather than decode on from 41.
        if (lastPulledFrame == -1 || lastPulledFrame > frame ||
            (lastPushedFrame + 1) < extractor.findNearestSyncChunkIndex(frame)
            || !inputAvailable) {

            seekToFrame(frame)
        }
        // A seek sets lastPulledFrame to -1. So this is false only when frame is negative, or when
        // the decoder already stands on frame and no seek happened.
        if (lastPulledFrame < frame) {
            // exit this loop when released or when neither input nor output is left to consume
            while (true) {
                if (isReleased || (!inputAvailable && !outputAvailable)) {
                    return false
                }
                // because we loop here it's very important to lock on every iteration
                releaseLock.lock()
                try {
                    if (!isReleased) {
                        try {
                            val decoder = mediaDecoder ?: return false
                            var lastDecodeResponse = INPUT_END

                            if (inputAvailable) {
                                lastDecodeResponse = queueInput(decoder)
                            }

                            if (lastDecodeResponse == INPUT_TIMEOUT) {
                                if (timeOutRetries++ >= MAX_TIMEOUT_RETRY) {
                                    Log.w(
                                        "CodecService",
                                        "Video decoding stuck at ${extractor.sampleFrame}, this is an device vendor issue. We try to restart the decoder."
                                    )
                                    // Same escalation as in decodeFrameAt. decoderRetries counts
                                    // rebuilds, and going past RETRY_SAME_DECODER puts the current
                                    // codec on the reject list.
                                    if (decoderRetries++ > RETRY_SAME_DECODER) {
                                        if (currentDecoderTry == MIME_TYPE_DECODER) {
                                            Log.w(
                                                "CodecService",
                                                "Video decoding stuck at ${extractor.sampleFrame}, this is an device vendor issue. We give up."
                                            )
                                            timeOutRetries = 0
                                            return false
                                        } else {
                                            decoderRetries = 0
                                            initDecoder(true)
                                        }
                                    } else {
                                        // try to restart the decoder if a input timeout appears
                                        initDecoder(false)
                                    }

                                    Log.w(
                                        "CodecService",
                                        "Old Video decoder stucked the new decoder is ${mediaDecoder?.name}."
                                    )
                                    // Rewinds to frame itself, not to lastSeekedFrame, once the
                                    // new codec is running.
                                    seekToFrame(frame)
                                    timeOutRetries = 0
                                    continue
                                }
                            } else {
                                timeOutRetries = 0
                            }

                            inputAvailable = lastDecodeResponse != INPUT_END

                            if (inputAvailable) {
                                outputAvailable = true
                            }
                            if (outputAvailable) {
                                // Here frame also bounds the range from above, so a later frame
                                // ends the call with false.
                                val lastDesiredFrame = frame.butMax(extractor.totalNumberOfFrames - 1)
                                val outputIndex = decoder.dequeueOutputBuffer(bufferInfo, DECODER_OUTPUT_TIMEOUT)
                                var frameReached = false
                                if (outputIndex >= 0) {
                                    val currentFrame = extractor.timesToChunk[bufferInfo.presentationTimeUs] ?: run {
                                        decoder.releaseOutputBuffer(outputIndex, false)
                                        throw NullPointerException()
                                    }
                                    val isBeforeLastFrame = if (lastDesiredFrame > 0) {
                                        currentFrame <= lastDesiredFrame
                                    } else {
                                        true
                                    }
                                    val render = bufferInfo.size != 0
                                            && (if (frame >= 0) {
                                        currentFrame >= frame
                                    } else {
                                        true
                                    }) && isBeforeLastFrame

                                    val isSkipFrame = bufferInfo.flags and MediaCodec.BUFFER_FLAG_PARTIAL_FRAME != 0

                                    lastPulledFrame = currentFrame
                                    decoder.releaseOutputBuffer(outputIndex, render)
                                    supportStatus = DecoderSupportStatus.DECODING_SUPPORTED
                                    if (render && !isSkipFrame) {
                                        onFrameReached(currentFrame, bufferInfo)
                                        frameReached = true
                                    }

                                    lastPresentationTimeInUs = bufferInfo.presentationTimeUs

                                    outputAvailable =
                                        bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM == 0 && isBeforeLastFrame
                                } else {
                                    if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                        currentFormat = decoder.outputFormat
                                    }
                                    outputAvailable = true
                                }
                                if (!frameReached && outputAvailable) {
                                    continue
                                }
                                return outputAvailable
                            }
                            return false
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                            initDecoder()
                            inputAvailable = false
                            outputAvailable = false
                        }
                    }
                } finally {
                    releaseLock.unlock()
                }
            }
        }
        return true
    }

    /**
     * Delivers the next decoded frame inside firstFrame..lastFrame from wherever the extractor
     * currently stands. It does not seek first; positioning is left to seekToFrame. It returns
     * true when a frame was delivered and more may follow.
     */
    @Throws(IOException::class, InvalidVideoSource::class)
    fun decodeNextFrame(
        firstFrame: Int = -1,
        lastFrame: Int = -1,
        onFrameReached: (Int, MediaCodec.BufferInfo) -> Unit
    ): Boolean {
        // exit this loop when released or when neither input nor output is left to consume
        while (!isReleased && (inputAvailable || outputAvailable)) {
            // because we loop here it's very important to lock on every iteration
            releaseLock.lock()
            try {
                if (!isReleased) {
                    try {
                        val decoder = mediaDecoder ?: return false
                        var lastDecodeResponse = INPUT_END

                        if (inputAvailable) {
                            lastDecodeResponse = queueInput(decoder)
                        }

                        if (lastDecodeResponse == INPUT_TIMEOUT) {
                            if (timeOutRetries++ >= MAX_TIMEOUT_RETRY) {
                                Log.w(
                                    "CodecService",
                                    "Video decoding stuck at ${extractor.sampleFrame}, this is an device vendor issue. We try to restart the decoder."
                                )
                                if (decoderRetries++ > RETRY_SAME_DECODER) {
                                    if (currentDecoderTry == MIME_TYPE_DECODER) {
                                        Log.w(
                                            "CodecService",
                                            "Video decoding stuck at ${extractor.sampleFrame}, this is an device vendor issue. We give up."
                                        )
                                        timeOutRetries = 0
                                        return false
                                    } else {
                                        decoderRetries = 0
                                        initDecoder(true)
                                    }
                                } else {
                                    // try to restart the decoder if a input timeout appears
                                    initDecoder(false)
                                }

                                Log.w(
                                    "CodecService",
                                    "Old Video decoder stucked the new decoder is ${mediaDecoder?.name}."
                                )
                                // A stall rebuild rewinds to firstFrame, the start of the range.
                                // Frames already delivered from that point on come out again.
                                seekToFrame(firstFrame)
                                timeOutRetries = 0
                                continue
                            }
                        } else {
                            timeOutRetries = 0
                        }

                        inputAvailable = lastDecodeResponse != INPUT_END

                        if (inputAvailable) {
                            outputAvailable = true
                        }
                        if (outputAvailable) {
                            val lastDesiredFrame = lastFrame.butMax(extractor.totalNumberOfFrames - 1)
                            val outputIndex = decoder.dequeueOutputBuffer(bufferInfo, DECODER_OUTPUT_TIMEOUT)
                            var frameReached = false
                            if (outputIndex >= 0) {
                                val currentFrame = extractor.timesToChunk[bufferInfo.presentationTimeUs] ?: run {
                                    decoder.releaseOutputBuffer(outputIndex, false)
                                    throw NullPointerException()
                                }
                                // A lastDesiredFrame of 0 or less means no upper bound, as in
                                // drainOutput.
                                val isBeforeLastFrame = if (lastDesiredFrame > 0) {
                                    currentFrame <= lastDesiredFrame
                                } else {
                                    true
                                }
                                val render = bufferInfo.size != 0
                                        && (if (firstFrame >= 0) {
                                    currentFrame >= firstFrame
                                } else {
                                    true
                                }) && isBeforeLastFrame

                                val isSkipFrame = bufferInfo.flags and MediaCodec.BUFFER_FLAG_PARTIAL_FRAME != 0

                                lastPulledFrame = currentFrame
                                decoder.releaseOutputBuffer(outputIndex, render)
                                supportStatus = DecoderSupportStatus.DECODING_SUPPORTED
                                if (render && !isSkipFrame) {
                                    onFrameReached(currentFrame, bufferInfo)
                                    frameReached = true
                                }

                                lastPresentationTimeInUs = bufferInfo.presentationTimeUs

                                outputAvailable =
                                    bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM == 0 && isBeforeLastFrame
                            } else {
                                if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                    currentFormat = decoder.outputFormat
                                }
                                outputAvailable = true
                            }
                            if (!frameReached && outputAvailable) {
                                continue
                            }
                            return outputAvailable
                        }
                        return false
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                        initDecoder()
                        inputAvailable = false
                        outputAvailable = false
                    }
                }
            } finally {
                releaseLock.unlock()
            }
        }
        // Reached when the object is released or when both input and output are exhausted.
        return false
    }

    /**
     * Moves the extractor to frame and flushes the codec, so no output from the old position
     * remains. Afterwards both flags are true and lastPulledFrame is -1, which the decode methods
     * read as a fresh start.
     */
    @Throws(InvalidVideoSource::class)
    fun seekToFrame(frame: Int) {
        releaseLock.lock()
        try {
            if (!isReleased) {
                try {
                    extractor.seekTo(frame)
                    lastSeekedFrame = extractor.sampleFrame

                    try {
                        // flush is only valid on a started codec, so it is skipped before the
                        // first start. Flush failures are swallowed so the position state below is
                        // still reset.
                        if (isStartTriggered) {
                            mediaDecoder?.flush()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    lastPulledFrame = -1
                    inputAvailable = true
                    outputAvailable = true
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                    initDecoder()
                }
            }
        } finally {
            releaseLock.unlock()
        }
    }

    /**
     * True from just before configure until stop is called, so stop and flush are only attempted
     * on a codec that was set to run.
     */
    private var isStartTriggered = false

    /**
     * Runs block under releaseLock unless the object is released. An IllegalStateException from
     * block rebuilds the codec and then calls onError. Other exceptions propagate after the lock
     * is released.
     */
    @Throws(InvalidVideoSource::class)
    fun hotReleaseGuard(
        onError: () -> Unit = {},
        block: () -> Unit
    ) {
        releaseLock.lock()
        try {
            if (!isReleased) {
                try {
                    block()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                    initDecoder()
                    onError()
                }
            }
        } finally {
            releaseLock.unlock()
        }
    }

    /**
     * Only the first call stops and releases the codec and the extractor; later calls do nothing.
     * The flag is raised before waiting for the lock, so running decode loops stop at their next
     * check.
     */
    @Throws(InvalidVideoSource::class)
    fun release() {
        val wasReleased = isReleased
        isReleased = true

        releaseLock.lock()
        try {
            if (!wasReleased) {
                try {
                    // mediaDecoder keeps pointing at the released codec, and the guarded paths
                    // check isReleased before touching it.
                    mediaDecoder?.let {
                        if (isStartTriggered) {
                            try {
                                isStartTriggered = false
                                it.stop()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        try {
                            it.release()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    extractor.release()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                    // initDecoder returns at once here because isReleased is already true.
                    initDecoder()
                }
            }
        } finally {
            releaseLock.unlock()
        }
    }

    private enum class SOURCE_TYPE {
        RESOURCE,
        ASSET,
        URI,
        NONE
    }

    companion object {
        const val TAG = "CodecService-VideoDecoder"

        /**
         * Sentinel stored in currentTry and currentDecoderTry when the codec came from
         * createDecoderByType instead of a name.
         */
        const val MIME_TYPE_DECODER = "[MIME_TYPE_DECODER]"
        /**
         * Number of consecutive input timeouts tolerated before a rebuild; the 101st triggers it.
         */
        const val MAX_TIMEOUT_RETRY = 100
        /**
         * Number of rebuilds of the same codec before it goes on the reject list. Because the
         * check uses a post-increment, the 12th rebuild puts it there.
         */
        const val RETRY_SAME_DECODER = 10

        /**
         * 0 makes dequeueOutputBuffer poll without blocking.
         */
        const val DECODER_OUTPUT_TIMEOUT = 0L

        /**
         * In microseconds, as MediaCodec expects, so each input attempt waits at most 1 ms.
         */
        const val DECODER_INPUT_TIMEOUT = 1000L

        /**
         * Same value as the -1 defaults of the frame parameters, which mean no bound.
         */
        const val NO_FRAME_REQUESTED = -1

        /**
         * Results of queueInput. INPUT_END means input is finished or the object is released, and
         * INPUT_TAKEN means a sample was queued. INPUT_TIMEOUT means no buffer came free,
         * INPUT_EVENT stands for another negative index, and INPUT_NEW_DECODER means no codec or a
         * rebuilt one.
         */
        const val INPUT_END = 0
        const val INPUT_TAKEN = 1
        const val INPUT_TIMEOUT = 3
        const val INPUT_NEW_DECODER = 4
        const val INPUT_EVENT = 2

        /**
         * Some Decoders are not reconginzed in the mimetype mapping correctly.
         * Here we translate the false detected mimetype into an real mimetype.
         */
        private val mimeTypeTranslate = mapOf(
            "video/dolby-vision" to "video/hevc",
        )

        /**
         * TimeUnit.convert truncates toward zero and saturates at the Long bounds instead of
         * overflowing.
         */
        private fun convert(value: Number, from: TimeUnit, to: TimeUnit): Long = to.convert(value.toLong(), from)

        /**
         * Frames equal duration times fps divided by one million, with the product rounded first
         * and the division truncated. 1,000,000 µs at 30.0 fps gives 30, and 50,000 µs gives
         * 1,500,000, which truncates to 1.
         */
        fun microsecondsToFrame(duration: Long, framesPerSecond: Double): Int {
            return convert(
                (duration * framesPerSecond).roundToLong(),
                TimeUnit.MICROSECONDS,
                TimeUnit.SECONDS
            )
                .toInt()
        }

        /**
         * Duration equals frameIndex times one million divided by fps, then rounded. Frame 1 at
         * 30.0 fps gives 33333 µs, and frame 3 gives 100000.
         */
        fun frameToDurationInMicroseconds(frameIndex: Int, framesPerSecond: Double): Long {
            return (convert(frameIndex, TimeUnit.SECONDS, TimeUnit.MICROSECONDS) / framesPerSecond).roundToLong()
        }
    }

    /**
     * Thrown when the given video is not valid and cannot be used with this decoder.
     */
    class InvalidVideoSource(video: AVContainer) : IllegalAccessException(
        "Not a valid video source: " + video.nativeHandle +
                ", format: " + video.headerFormat
    )
}
