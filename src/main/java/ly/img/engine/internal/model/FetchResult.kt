package ly.img.engine.internal.model

import java.io.File

/**
 * The state of a fetch or resource load, as the engine polls it by [key] (2 stands for an unknown
 * handle).
 */
sealed class FetchResult(val key: Int) {
    data class Pending(val progress: Int) : FetchResult(0)

    data class Success(val file: File) : FetchResult(1)

    data class Error(val exception: Throwable) : FetchResult(3)
}
