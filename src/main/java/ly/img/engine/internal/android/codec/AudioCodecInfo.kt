/*
 * Describes an audio codec by MIME type, with an extractor format setup callback and a seek
 * correction flag.
 */
package ly.img.engine.internal.android.codec

import android.media.MediaFormat

internal class AudioCodecInfo(
    mimeType: String,
    isSupported: Boolean,
    val setMediaFormatInfos: (extractor: AudioExtractor, format: MediaFormat) -> Unit,
    val needSeekCorrection: Boolean,
) : CodecInfo(mimeType, isSupported)
