package ly.img.engine.internal.android

import android.util.Log

/**
 * Writes the engine's log messages to logcat.
 */
object LoggerService {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun e(tag: String, message: String, throwable: Throwable? = null) {
        Log.e(tag, message, throwable)
    }
}
