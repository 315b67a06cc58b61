/*
 * Builds and configures Android video encoders and picks video decoders from codec capabilities.
 * configureVideoEncoder calls internalConfigureVideoEncoder once, or twice with width and height
 * swapped when rotation is allowed, and keeps the result with more pixels.
 * internalConfigureVideoEncoder loops: createVideoEncoderCodec asks findVideoEncoderCodec for an
 * encoder name, creates that codec and records the name in a shared PointerValue. The loop then
 * fits the size to the codec's alignment and limits and configures it, blacklisting the recorded
 * name and retrying on any exception. findVideoDecoderForSpecs scans the cached codec list on its
 * own, and callers must stop and release the returned codec.
 */
package ly.img.engine.internal.android.codec

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import kotlin.math.absoluteValue
import kotlin.math.roundToInt

internal object MediaUtils {
    /**
     * Marker name placed in the blacklist to stand for the createEncoderByType fallback, so that
     * fallback is tried at most once per configuration loop.
     */
    const val MIME_TYPE_ENCODER = "[MIME_TYPE_ENCODER]"

    object Video {
        private const val DEFAULT_MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC

        /**
         * @return An opened [MediaCodec] compatible with the provided video size. The codec contained in
         * [VideoEncoderInfo] have to be manually [MediaCodec.stop] and [MediaCodec.release].
         *
         * If the provided [width] and [height] are not supported, a compatible video size
         * retaining the same aspect ratio is automatically selected.
         */
        fun configureVideoEncoder(
            width: Int,
            height: Int,
            bitRate: Int,
            frameRate: Int,
            iFrameIntervalInSeconds: Int,
            mimeType: String = DEFAULT_MIME_TYPE,
            allowRotation: Boolean = false,
        ): VideoEncoderInfo {
            val nonRotatedEncoderInfo = internalConfigureVideoEncoder(
                width,
                height,
                bitRate,
                frameRate,
                iFrameIntervalInSeconds,
                mimeType,
                0,
            )

            if (!allowRotation) {
                return nonRotatedEncoderInfo
            } else {
                // The rotated attempt asks for the swapped size and tags the result with a 90
                // degree orientation hint, so the stored frames are sideways and the player
                // rotates them back.
                val rotatedEncoderInfo = internalConfigureVideoEncoder(
                    height,
                    width,
                    bitRate,
                    frameRate,
                    iFrameIntervalInSeconds,
                    mimeType,
                    90,
                )

                // Both attempts hold a created, configured codec, so the unused one must be
                // released here. On equal pixel counts the non-rotated result wins.
                return if (nonRotatedEncoderInfo.pixelCount >= rotatedEncoderInfo.pixelCount) {
                    rotatedEncoderInfo.codec.release()
                    nonRotatedEncoderInfo
                } else {
                    nonRotatedEncoderInfo.codec.release()
                    rotatedEncoderInfo
                }
            }
        }

        /**
         * Internal implementation
         */
        private fun internalConfigureVideoEncoder(
            width: Int,
            height: Int,
            bitRate: Int,
            frameRate: Int,
            iFrameIntervalInSeconds: Int,
            mimeType: String,
            orientationHint: Int,
        ): VideoEncoderInfo {
            // Each failed attempt adds the codec last tried to this list and retries. A failure
            // charged to a codec that is already listed means nothing new is left to try, so
            // the loop throws instead.
            // codecNameReturn records that name before creation, so a failure while creating,
            // sizing or configuring is charged to the right codec.
            val codecNameBlacklist = mutableListOf<String>()
            val codecNameReturn = PointerValue<String?>(null)
            while (true) {
                var createdCodec: MediaCodec? = null
                try {
                    // Find and create MediaCodec
                    val codec = createVideoEncoderCodec(
                        mimeType,
                        width,
                        height,
                        codecNameBlacklist,
                        codecNameReturn,
                    ) ?: throw RuntimeException("This device does not support video encoding, this is against the AOSP CTS requirements.")
                    createdCodec = codec

                    // Capabilities are read from the codec actually created, which may be the
                    // by-type fallback rather than the codec findVideoEncoderCodec named.
                    val videoCapabilities = codec.codecInfo.getCapabilitiesForType(mimeType).videoCapabilities

                    val widthRange = videoCapabilities.supportedWidths
                    val widthAlignment = videoCapabilities.widthAlignment
                    // Rounds the width up to a multiple of widthAlignment, for example 1080 with
                    // alignment 16 gives 1088 (1080 % 16 = 8, plus 8). Only widths under half the
                    // alignment take the floored value instead.
                    val closestWidth = run {
                        val floored = width - width % widthAlignment
                        if (width.toFloat() / widthAlignment < 0.5) {
                            floored
                        } else {
                            width + (widthAlignment - width % widthAlignment) % widthAlignment
                        }
                    }.let { widthRange.upper.butMax(it) }

                    val aspectRatio = width.toFloat() / height

                    var minHeightDifference = Float.MAX_VALUE
                    var closestWidthFound = width
                    var closestHeightFound = height
                    // Walks widths from closestWidth down to the lower limit in alignment steps
                    // and keeps the pair whose width/height ratio is nearest the requested aspect.
                    // Because the test is strict, a tie keeps the larger width found first.
                    for (supportedWidth in closestWidth downTo widthRange.lower step widthAlignment) {
                        // Aligns the height the same way as the width: 1920 at 16:9 gives 1080,
                        // and with heightAlignment 16 that becomes 1088, which is then clamped to
                        // the heights this codec allows for that width. Its ratio differs from
                        // 16:9 by about 0.013.
                        val newSupportedHeight = (supportedWidth.toFloat() / aspectRatio).roundToInt().let {
                            val floored = it - it % videoCapabilities.heightAlignment
                            if (it.toFloat() / videoCapabilities.heightAlignment < 0.5) {
                                floored
                            } else {
                                it + (videoCapabilities.heightAlignment - it % videoCapabilities.heightAlignment) % videoCapabilities.heightAlignment
                            }
                        }.let { videoCapabilities.getSupportedHeightsFor(supportedWidth).clamp(it) }
                        val newHeightDifference = (supportedWidth.toFloat() / newSupportedHeight - aspectRatio).absoluteValue
                        if (minHeightDifference > newHeightDifference) {
                            minHeightDifference = newHeightDifference
                            closestWidthFound = supportedWidth
                            closestHeightFound = newSupportedHeight
                        }
                    }

                    // Range.clamp keeps the requested bit rate inside what the codec reports, so
                    // an out-of-range value is pulled to the nearest bound rather than rejected by
                    // configure.
                    val clampedBitRate = videoCapabilities.bitrateRange.clamp(bitRate)

                    val mediaFormat = MediaFormat.createVideoFormat(mimeType, closestWidthFound, closestHeightFound).apply {
                        // Surface color format means frames are fed through an input Surface
                        // instead of byte buffers.
                        setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
                        setInteger(MediaFormat.KEY_BIT_RATE, clampedBitRate)
                        setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
                        setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameIntervalInSeconds)
                    }

                    // No output surface or crypto is passed, and the encode flag is required for
                    // an encoder. A size or format the codec rejects throws here and goes to the
                    // catch.
                    codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                    return VideoEncoderInfo(codec, mediaFormat, orientationHint)
                } catch (e: Exception) {
                    // Any exception from creating, sizing or configuring lands here. Releasing the
                    // partly built codec frees it before the next attempt picks another one.
                    e.printStackTrace()
                    createdCodec?.release()
                }

                val faultedCodecName = codecNameReturn.value ?: continue

                if (faultedCodecName in codecNameBlacklist) {
                    throw RuntimeException("This device does not support video encoding, this is against the AOSP CTS requirements.")
                }
                codecNameBlacklist.add(faultedCodecName)
            }
        }

        /**
         * @return A codec name compatible with the provided video size. If codec is not supported, it returns null.
         *
         * If the provided [requiredWidth] and [requiredHeight] are not supported, a compatible video size
         * retaining the same aspect ratio is automatically selected.
         */
        private fun findVideoEncoderCodec(
            mimeType: String,
            requiredWidth: Int,
            requiredHeight: Int,
            codecNameBlacklist: List<String>? = null,
        ): String? {
            // Reads the platform's static codec list, not MediaCodecListCache, so encoders are
            // searched separately from decoders.
            val codecCount = MediaCodecList.getCodecCount()

            var codecNameFound: String? = null
            val bestSize = intArrayOf(0, 0)
            val size = intArrayOf(0, 0)

            for (i in 0 until codecCount) {
                val codecInfo = MediaCodecList.getCodecInfoAt(i)
                if (!codecInfo.isEncoder) continue
                if (codecNameBlacklist?.contains(codecInfo.name) == true) continue

                for (type in codecInfo.supportedTypes) {
                    if (!type.equals(mimeType, ignoreCase = true)) continue

                    val capabilities = codecInfo.getCapabilitiesForType(mimeType)
                    val videoCapabilities = capabilities.videoCapabilities

                    // The first encoder that accepts the exact size wins at once. Otherwise each
                    // candidate is scored by the largest size it could reach with the same aspect
                    // ratio.
                    if (videoCapabilities.isSizeSupported(requiredWidth, requiredHeight)) {
                        return codecInfo.name
                    } else {
                        size[0] = requiredWidth
                        size[1] = requiredHeight

                        val widthUpper = videoCapabilities.supportedWidths.upper
                        val heightUpper = videoCapabilities.supportedHeights.upper

                        // Scales down only when a dimension exceeds the codec's upper limit,
                        // keeping the aspect ratio. For example 3840x2160 with a width limit of
                        // 1920 takes the width branch and becomes 1920x1080. Sizes within the
                        // limits keep the requested values.
                        if (size[0] > widthUpper || size[1] > heightUpper) {
                            if (size[0] / widthUpper.butMin(1f) >= size[1] / heightUpper.butMin(1f)) {
                                val tempWidth = size[0]
                                size[0] = widthUpper
                                size[1] = ((size[1] * widthUpper).toDouble() / tempWidth).roundToInt()
                            } else {
                                val tempHeight = size[1]
                                size[1] = heightUpper
                                size[0] = ((size[0] * heightUpper).toDouble() / tempHeight).roundToInt()
                            }
                        }

                        // bestSize starts at zero, so the first candidate with a positive area is
                        // always recorded. Later ones replace it only with a strictly larger area.
                        if ((size[0] * size[1]) > (bestSize[0] * bestSize[1])) {
                            bestSize[0] = size[0]
                            bestSize[1] = size[1]
                            codecNameFound = codecInfo.name
                        }
                    }
                }
            }

            // Null when no encoder that is not blacklisted lists the MIME type, which sends
            // createVideoEncoderCodec to its by-type fallback.
            return codecNameFound
        }

        fun findVideoDecoderForSpecs(
            mimeType: String,
            requiredWidth: Int,
            requiredHeight: Int,
            frameRate: Double,
            excludedCodecs: List<String>? = null,
        ): String? {
            // Uses the cached regular-codec list, so repeated decoder searches do not rebuild the
            // platform list.
            val codecCount = MediaCodecListCache.codecCount

            var codecNameFound: String? = null

            for (i in 0 until codecCount) {
                val codecInfo = MediaCodecListCache[i]
                if (codecInfo.isEncoder) continue
                if (excludedCodecs?.contains(codecInfo.name) == true) continue

                for (type in codecInfo.supportedTypes) {
                    if (!type.equals(mimeType, ignoreCase = true)) continue

                    val capabilities = codecInfo.getCapabilitiesForType(mimeType)
                    val videoCapabilities = capabilities.videoCapabilities

                    // Tries both orientations, so a portrait clip still matches a decoder whose
                    // limits are stated for landscape, and returns the first decoder that supports
                    // size and frame rate together.
                    if (videoCapabilities.areSizeAndRateSupported(requiredWidth, requiredHeight, frameRate) ||
                        videoCapabilities.areSizeAndRateSupported(requiredHeight, requiredWidth, frameRate)
                    ) {
                        return codecInfo.name
                    } else if (codecNameFound == null) {
                        // Fast and basic check for inferior codec
                        if (videoCapabilities.supportedWidths.upper >= requiredWidth &&
                            videoCapabilities.supportedHeights.upper >= requiredHeight
                        ) {
                            codecNameFound = codecInfo.name
                        }
                    }
                }
            }

            return codecNameFound
        }

        /**
         * @return A [MediaCodec] compatible with the provided video size. Only [MediaCodec.configure] should be called after
         * this method.
         */
        private fun createVideoEncoderCodec(
            mimeType: String,
            requiredWidth: Int,
            requiredHeight: Int,
            codecNameBlacklist: List<String>? = null,
            codecNameReturn: PointerValue<String?>? = null,
        ): MediaCodec? {
            val codecNameFound = findVideoEncoderCodec(
                mimeType,
                requiredWidth,
                requiredHeight,
                codecNameBlacklist,
            )

            // A named codec whose creation throws passes that exception to
            // internalConfigureVideoEncoder's catch, which blacklists the name recorded just
            // before.
            val mediaCodec = if (codecNameFound == null) {
                null
            } else {
                codecNameReturn?.value = codecNameFound
                MediaCodec.createByCodecName(codecNameFound)
            }

            // Fallback
            return mediaCodec ?: run {
                // The by-type fallback runs only when a blacklist is supplied and
                // MIME_TYPE_ENCODER is not yet in it. After that marker is blacklisted, this
                // returns null. The fallback asks for the requested mimeType.
                if (codecNameBlacklist != null && !codecNameBlacklist.contains(MIME_TYPE_ENCODER)) {
                    codecNameReturn?.value = MIME_TYPE_ENCODER
                    MediaCodec.createEncoderByType(mimeType)
                } else {
                    null
                }
            }
        }

        /**
         * Holds a configured encoder with its format and rotation. width and height are read back
         * from the format, so they give the size actually chosen rather than the one requested.
         */
        class VideoEncoderInfo(
            val codec: MediaCodec,
            val format: MediaFormat,
            /**
             * Rotation in degrees
             */
            val rotation: Int = 0,
        ) {
            val width = format.getInteger(MediaFormat.KEY_WIDTH)
            val height = format.getInteger(MediaFormat.KEY_HEIGHT)
            /**
             * Used by configureVideoEncoder to compare the rotated and non-rotated results.
             */
            val pixelCount = width * height
            val isRotated = rotation != 0
        }
    }
}
