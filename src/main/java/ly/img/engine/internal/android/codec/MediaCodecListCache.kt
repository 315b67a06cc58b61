/*
 * Lazily builds one regular-codec MediaCodecList on first use and keeps its codec array, so the
 * count, index lookups and decoder searches all reuse that snapshot.
 */
package ly.img.engine.internal.android.codec

import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat

internal object MediaCodecListCache {
    private val mediaCodecList: MediaCodecList by lazy { MediaCodecList(MediaCodecList.REGULAR_CODECS) }
    private val mediaCodecCache by lazy { mediaCodecList.codecInfos }
    val codecCount by lazy { mediaCodecCache.size }

    operator fun get(index: Int): MediaCodecInfo = mediaCodecCache[index]

    fun findDecoderForFormat(currentFormat: MediaFormat) = mediaCodecList.findDecoderForFormat(currentFormat)
}
