/*
 * Maps codec keys to codec descriptions, filled by a builder block that runs once in the
 * constructor. Inside it, videoCodec and audioCodec apply a configure lambda to a fresh config
 * object, throw IllegalArgumentException if no mimeType was set, and store one shared info object
 * under every key the prefix iterates.
 */
package ly.img.engine.internal.android.codec

import android.media.MediaFormat

internal class CodecRegistry(init: CodecRegistry.() -> Unit) : HashMap<String, CodecInfo>() {
    init {
        init()
    }

    fun CodecRegistry.videoCodec(codecPrefix: CodecPrefix, configure: VideoConfigData.() -> Unit) {
        // Destructuring is positional, so calculateFrameTimes receives setMediaFormatInfos.
        val (mimeType, calculateFrameTimes) = VideoConfigData().apply(configure)
        val codecInfo = VideoCodecInfo(
            requireNotNull(mimeType) { "$codecPrefix must have a mimeType set." },
            true,
            calculateFrameTimes,
        )
        // A key already present is overwritten by the later registration.
        codecPrefix.forEach { put(it, codecInfo) }
    }

    data class VideoConfigData(
        var mimeType: String? = null,
        var setMediaFormatInfos: VideoExtractor.(MediaFormat) -> Unit = {},
    )

    fun CodecRegistry.audioCodec(codecPrefix: CodecPrefix, configure: AudioConfigData.() -> Unit) {
        // These names bind by position, so their order must follow the AudioConfigData
        // constructor.
        val (mimeType, setMediaFormatInfos, needSeekCorrection) = AudioConfigData().apply(configure)
        val codecInfo = AudioCodecInfo(
            requireNotNull(mimeType) { "$codecPrefix must have a mimeType set." },
            true,
            setMediaFormatInfos,
            needSeekCorrection,
        )
        codecPrefix.forEach { put(it, codecInfo) }
    }

    data class AudioConfigData(
        var mimeType: String? = null,
        var setMediaFormatInfos: AudioExtractor.(MediaFormat) -> Unit = {},
        var needSeekCorrection: Boolean = false,
    )
}
