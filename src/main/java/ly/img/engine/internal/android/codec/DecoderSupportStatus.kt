package ly.img.engine.internal.android.codec

/**
 * Negative states mean decoding cannot complete, while positive ones leave success possible.
 */
internal enum class DecoderSupportStatus(
    /**
     * Positive status means, this status is not hindering that could result to failure.
     * Negative status means, this status will result that the decoding will not complete successfully.
     */
    val isPositiveStatus: Boolean,
    val message: String
) {
    UNKNOWN(true, "Status currently unknown. This status will change after try decoding."),
    CONTAINER_UNSUPPORTED(false, "Container format is not supported or malformed."),
    CONTAINER_SUPPORTED(true, "Container format is supported, and decoding not started yet."),
    CODEC_SUPPORTED(
        true,
        "In general, the engine supports the codec for decoding. However, it does not necessarily mean we could decode the specific format."
    ),
    CODEC_UNSUPPORTED(false, "We cannot decode the data because the codec is unsupported."),
    DECODING_SUPPORTED(true, "Decoding some data was successful. The format and codec of the file seem to be supported."),
    /**
     * Positive because a retry follows. DECODING_UNSUPPORTED is the negative state after repeated
     * crashes.
     */
    DECODING_CRASHED(true, "Decoder crashed right now, we try again."),
    DECODING_UNSUPPORTED(false, "Decoding failed due to a decoder crashed multiple times."),
    DECODING_BLOCKED(
        false,
        "Decoding some data was successful. But the decoder is blocked." +
            "The format and codec of the file seem to be supported. But the data could be mailformed."
    );

    /**
     * Yields name plus message, the form embedded in the give-up error text.
     */
    override fun toString(): String {
        return "$name: $message"
    }
}
