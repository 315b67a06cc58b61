/*
 * Pairs a codec MIME type and support flag with a callback taking a VideoExtractor and
 * MediaFormat.
 */
package ly.img.engine.internal.android.codec

import android.media.MediaFormat

internal class VideoCodecInfo(
    mimeType: String,
    isSupported: Boolean,
    val setMediaFormatInfos: (VideoExtractor, MediaFormat) -> Unit,
) : CodecInfo(mimeType, isSupported)
