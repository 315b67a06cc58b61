/*
 * Sends debug messages to Android's log under the given tag.
 */
package net.dallarex.bam.utility

import android.util.Log

object LogUtils {
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }
}
