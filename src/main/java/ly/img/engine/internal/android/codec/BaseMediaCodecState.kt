/*
 * Hands out platform codec names for a MIME type one at a time, either encoders or decoders. The
 * first call builds and caches the matching list with non-software codecs first. Each call lets
 * the caller's filter choose a name and then drops it from the list, so a retry gets the next
 * candidate. The cache is never rebuilt, so later calls with a different mimeType still use the
 * first list.
 */
package ly.img.engine.internal.android.codec

import android.media.MediaCodecInfo
import android.media.MediaCodecList

internal abstract class BaseMediaCodecState(private val isEncoder: Boolean) {
    /**
     * Stays null until the first call fills it.
     */
    private var filteredCodecs: MutableList<MediaCodecInfo>? = null

    protected fun internalGetNextCodecName(
        mimeType: String,
        filter: (codecs: List<MediaCodecInfo>) -> String?,
    ): String? {
        if (filteredCodecs == null) {
            val codecs = MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos
                .filter { codecInfo ->
                    if (codecInfo.isEncoder != isEncoder) {
                        return@filter false
                    }
                    // Check for supported mime type
                    for (type in codecInfo.supportedTypes) {
                        if (type.equals(mimeType, ignoreCase = true)) {
                            return@filter true
                        }
                    }
                    false
                }.sortedBy { codecInfo -> isSoftwareCodec(codecInfo.name) }

            filteredCodecs = codecs.toMutableList()
        }

        // If the filter returns null, this returns null and the list is left unchanged.
        val codecName = filter(filteredCodecs!!) ?: return null
        filteredCodecs!!.removeIf { it.name == codecName }
        return codecName
    }

    /**
     * OMX.google. and c2.android. names count as software, other OMX. and c2. names as hardware,
     * and any other name as software.
     */
    private fun isSoftwareCodec(codecName: String): Boolean = when {
        codecName.startsWith("OMX.google.", ignoreCase = true) -> true
        codecName.startsWith("c2.android.", ignoreCase = true) -> true
        else -> !codecName.startsWith("OMX.", ignoreCase = true) &&
                !codecName.startsWith("c2.", ignoreCase = true)
    }
}
