/*
 * Sets up a video encoder that reads frames from an input Surface and hands each encoded output
 * buffer to CodecService. init picks a codec and configures it. It then binds the codec's input
 * surface to the native recordable context for ubqId and starts the codec. Output callbacks arrive
 * on a private HandlerThread. The end-of-stream notice is posted back to the thread that built the
 * instance. finish triggers that end of stream, and cleanup releases everything under the same
 * lock the callbacks hold. Instances are kept in a companion map by ubqId so releaseInstance can
 * find and clean them up.
 */
package ly.img.engine.internal.android.codec

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Size
import android.view.Surface
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.math.max
import kotlin.math.roundToInt
import ly.img.engine.internal.api.core.CoreNativeApi

internal class VideoEncoderState(
    private val ndkCodecServiceHandle: Long,
    private val encoderHandle: Int,
    private val ubqId: Int,
) : BaseMediaCodecState(isEncoder = true) {

    fun init(
        formatName: String,
        width: Int,
        height: Int,
        frameRate: Float,
        bitrate: Int,
    ): String? {
        // The rate is truncated, so 29.97 becomes 29.
        val frameRateInt = frameRate.toInt()
        // With no positive bitrate given, the default is pixels times fps over four: 1920x1080 at
        // 30 fps gives 15,552,000.
        val bitRateInt = if (bitrate <= 0) {
            width * height * frameRateInt / 4
        } else {
            bitrate
        }
        // The key-frame interval is in seconds, so this yields a key frame every 150 frames: at 30
        // fps, 150/30+0.5 rounds down to 5.
        val keyIFrameInterval = (KEYFRAME_INTERVAL / frameRate + 0.5f).toInt()
        val format = MediaFormat().apply {
            setString(MediaFormat.KEY_MIME, formatName)
            // Surface colour format means frames arrive through the surface from
            // createInputSurface, not through input buffers.
            setInteger(
                MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface,
            )
            setInteger(MediaFormat.KEY_WIDTH, width)
            setInteger(MediaFormat.KEY_HEIGHT, height)
            setInteger(MediaFormat.KEY_FRAME_RATE, frameRateInt)
            setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyIFrameInterval)
            setInteger(MediaFormat.KEY_BIT_RATE, bitRateInt)
        }
        // These are kept outside the try so the catch can release whatever was created before a
        // failure.
        var createdCodec: MediaCodec? = null
        var surface: Surface? = null
        return try {
            val mediaCodec: MediaCodec =
                run {
                    // Falls back to the platform's default encoder for the type when no listed
                    // codec was picked.
                    val nextCodecName = getNextCodecName(formatName, width, height, frameRateInt)
                    if (nextCodecName != null) {
                        MediaCodec.createByCodecName(nextCodecName)
                    } else {
                        MediaCodec.createEncoderByType(formatName)
                    }
                }
            createdCodec = mediaCodec
            // In asynchronous mode the callback must be set before configure, and its events run
            // on the handler thread.
            mediaCodec.setCallback(object : MediaCodec.Callback() {
                override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {}
                override fun onOutputBufferAvailable(
                    codec: MediaCodec,
                    index: Int,
                    info: MediaCodec.BufferInfo,
                ) {
                    if (index >= 0) {
                        // Holding releaseLock and checking isReleased keeps cleanup from releasing
                        // the codec while a buffer is read or returned.
                        releaseLock.withLock {
                            if (!isReleased) {
                                if ((info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                    // An empty frame tells the native side that the stream has ended.
                                    engineThread.post {
                                        // This is checked again because cleanup may run between
                                        // the post and its execution.
                                        if (!isReleased) {
                                            CodecService.onEncodedFrameAvailable(
                                                ndkCodecServiceHandle,
                                                encoderHandle,
                                                null,
                                                0,
                                            )
                                        }
                                    }
                                } else {
                                    // The buffer is only valid until releaseOutputBuffer below
                                    // returns it to the codec, so the native side must use it
                                    // during this call.
                                    val buffer = mediaCodec.getOutputBuffer(index)
                                    CodecService.onEncodedFrameAvailable(
                                        ndkCodecServiceHandle,
                                        encoderHandle,
                                        buffer,
                                        info.size,
                                    )
                                    mediaCodec.releaseOutputBuffer(index, false)
                                }
                            }
                        }
                    }
                }

                override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) {}
                override fun onOutputFormatChanged(mediaCodec: MediaCodec, format: MediaFormat) {}
            }, handler)
            mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            // The input surface can only be created after configure and before start.
            surface = mediaCodec.createInputSurface()
            // Binding makes the native side render the recordable into the encoder's input
            // surface.
            CoreNativeApi.bindRecordableContext(
                recordable = ubqId,
                surface = surface,
                width = width,
                height = height,
            )
            mediaCodec.start()
            // These fields are set only after start succeeds, so a failed init leaves finish and
            // cleanup with nothing to release.
            this.mediaCodec = mediaCodec
            this.inputSurface = surface
            // Null means success; otherwise the exception message is returned.
            null
        } catch (e: Exception) {
            runCatching {
                createdCodec?.release()
                surface?.release()
            }
            e.message ?: "initVideoEncoder failed."
        }
    }

    /**
     * Returns the first listed codec that supports the size and rate in either orientation.
     * Otherwise it returns the codec whose largest aspect-preserving size has the biggest area, or
     * null when none was chosen.
     */
    private fun getNextCodecName(
        mimeType: String,
        width: Int,
        height: Int,
        frameRate: Int,
    ): String? {
        return internalGetNextCodecName(mimeType) { mediaCodecList ->
            var bestSize = Size(0, 0)
            var bestCodecName: String? = null
            mediaCodecList.forEach { codecInfo ->
                val videoCapabilities = codecInfo.getCapabilitiesForType(mimeType).videoCapabilities
                // Trying the swapped dimensions also accepts codecs that only support the rotated
                // size.
                if (videoCapabilities.areSizeAndRateSupported(width, height, frameRate.toDouble()) ||
                    videoCapabilities.areSizeAndRateSupported(height, width, frameRate.toDouble())
                ) {
                    return@internalGetNextCodecName codecInfo.name
                } else {
                    // For a 3840x2160 request against a 1920x1088 limit, the width ratio 2.0 beats
                    // 1.985, so the candidate becomes 1920x1080.
                    val candidate = Size(width, height).maxButKeepAspect(
                        Size(
                            videoCapabilities.supportedWidths.upper.toInt(),
                            videoCapabilities.supportedHeights.upper.toInt(),
                        ),
                    )
                    // A strict comparison keeps the earlier codec when areas tie.
                    if (candidate > bestSize) {
                        bestCodecName = codecInfo.name
                        bestSize = candidate
                    }
                }
            }
            bestCodecName
        }
    }

    /**
     * If either side exceeds the limit, the more over-limit side is scaled to its maximum and the
     * other side is scaled proportionally and rounded. butMin keeps each divisor at least 1.
     */
    private fun Size.maxButKeepAspect(maxSize: Size): Size {
        var adjustedWidth = width
        var adjustedHeight = height
        if (width > maxSize.width || height > maxSize.height) {
            if (width / maxSize.width.toFloat().butMin(1f) >= height / maxSize.height.toFloat()
                    .butMin(1f)
            ) {
                adjustedWidth = maxSize.width
                adjustedHeight = ((height * maxSize.width).toDouble() / width).roundToInt()
            } else {
                adjustedHeight = maxSize.height
                adjustedWidth = ((width * maxSize.height).toDouble() / height).roundToInt()
            }
        }
        return Size(adjustedWidth, adjustedHeight)
    }

    private fun Float.butMin(min: Float) = max(this, min)

    /**
     * Sizes are ordered by area, so 1920x1080 ranks above 1280x720.
     */
    operator fun Size.compareTo(value: Size): Int = (width * height).compareTo(
        value.width * value.height,
    )

    companion object {
        private const val KEYFRAME_INTERVAL = 150f

        private val runningEncoders: ConcurrentHashMap<Int, VideoEncoderState> =
            ConcurrentHashMap()

        // Does nothing for an id that is not registered.
        internal fun releaseInstance(ubqId: Int) {
            runningEncoders.remove(ubqId)?.cleanup()
        }
    }

    private var lastOutputBufferId = -1
    private val handlerThread = HandlerThread("VideoEncoderThread").also { it.start() }
    private val handler = Handler(handlerThread.looper)
    /**
     * Captures the constructing thread's Looper; construction throws on a thread without one.
     */
    private val engineThread = Handler(checkNotNull(Looper.myLooper()))
    private var mediaCodec: MediaCodec? = null
    private var inputSurface: Surface? = null
    /**
     * Guarded by releaseLock and set only once.
     */
    private var isReleased = false
    private val releaseLock = ReentrantLock(true)

    init {
        runningEncoders += ubqId to this
    }

    /**
     * Asks the codec to emit its end-of-stream buffer, which leads to the null-frame notice above;
     * it does nothing before a successful init or after cleanup.
     */
    fun finish() = releaseLock.withLock {
        if (!isReleased) {
            mediaCodec?.signalEndOfInputStream()
        }
    }

    /**
     * Repeated calls release nothing twice, but quitSafely still runs each time, outside the lock.
     */
    fun cleanup() {
        releaseLock.withLock {
            if (!isReleased) {
                runningEncoders -= ubqId
                isReleased = true
                mediaCodec?.release()
                mediaCodec = null
                inputSurface?.release()
                inputSurface = null
            }
        }
        handlerThread.quitSafely()
    }
}
