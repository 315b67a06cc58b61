/*
 * Checks the activity's current intent action and MIME type, and writes the shared data to the
 * debug log without storing or acting on it.
 */
package net.dallarex.bam

import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import net.dallarex.bam.utility.LogUtils

// Logs text or images shared to the app through SEND / SEND_MULTIPLE intents.
suspend fun MainActivity.handleShareIntent() {
    // The first matching branch wins; a null intent or any other action matches neither branch and
    // does nothing.
    when {
        intent?.action == Intent.ACTION_SEND -> {
            // A null type fails both the plain text and the image check.
            if ("text/plain" == intent.type) {
                intent.getStringExtra(Intent.EXTRA_TEXT)?.let {
                    LogUtils.debug("intentText", it.toString())
                }

            } else if (intent.type?.startsWith("image/") == true) {
                (intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri)?.let { uri->
                    LogUtils.debug("intentImage", uri.toString())
                }
            }
        }

        // Multiple items are logged only for image types, so a text type is ignored.
        intent?.action == Intent.ACTION_SEND_MULTIPLE
                && intent.type?.startsWith("image/") == true -> {

            // The whole list of URIs is logged as one string.
            intent.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM)?.let {
                LogUtils.debug("intentImages", it.toString())
            }
        }
    }
}
