/*
 * Picks an encoder name for a MIME type, keeping only codecs whose audio capabilities accept the
 * requested sample rate.
 */
package ly.img.engine.internal.android.codec

internal class AudioEncoderState : BaseMediaCodecState(isEncoder = true) {
    fun getNextCodecName(mimeType: String, sampleRate: Int) = internalGetNextCodecName(mimeType) { mediaCodecList ->
        mediaCodecList.forEach { info ->
            val codecCapabilities = info.getCapabilitiesForType(mimeType)
            val audioCapabilities = codecCapabilities.audioCapabilities

            // The first codec in list order that accepts the rate wins; null means none did.
            if (audioCapabilities.isSampleRateSupported(sampleRate)) {
                return@internalGetNextCodecName info.name
            }
        }

        return@internalGetNextCodecName null
    }
}
