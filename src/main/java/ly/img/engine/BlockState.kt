/*
 * Models a block's load state: ready, pending with a progress value, or failed with an error
 * category.
 */
package ly.img.engine

sealed interface BlockState {
    object Ready : BlockState
    data class Pending(val progress: Float) : BlockState
    data class Error(val type: Type) : BlockState {
        // Ordinal of [type].
        private val typeValue: Int = type.ordinal

        /**
         * Rebuilds an error from a Type ordinal; for example, 2 gives FILE_FETCH, and an
         * out-of-range ordinal throws.
         */
        constructor(typeOrdinal: Int) : this(Type.values()[typeOrdinal])

        enum class Type {
            AUDIO_DECODING,
            IMAGE_DECODING,
            FILE_FETCH,
            UNKNOWN,
            VIDEO_DECODING
        }
    }
}
