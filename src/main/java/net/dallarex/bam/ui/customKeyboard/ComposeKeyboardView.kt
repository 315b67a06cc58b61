/*
 * Hosts the Compose keyboard inside an ordinary View, so an input method can return it as its
 * input view. It also turns a share request from the keyboard into a content commit to the focused
 * editor. The share callback wraps the content URI and its MIME type in an InputContentInfo and
 * passes it to the service's current InputConnection.
 */
package net.dallarex.bam.ui.customKeyboard

import android.content.ClipDescription
import android.content.Context
import android.net.Uri
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputContentInfo
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.AbstractComposeView
import net.dallarex.bam.network.Repository
import net.dallarex.bam.utility.LogUtils

/**
 * The repository comes from the constructor because the service that builds this view supplies it
 * directly (Hilt injects no view whose context is a service).
 */
class ComposeKeyboardView(
    context: Context,
    private val myRepository: Repository

) : AbstractComposeView(context) {


    @Composable
    override fun Content() {
        Box(contentAlignment = Alignment.TopStart) {
            // The read-URI grant flag lets the receiving app open the content URI temporarily
            // without holding its own permission.
            KeyboardScreen(
                shareItem = { mimeType: String, contentUri: Uri, context: Context ->
                    LogUtils.debug("doCOmmitMime", mimeType.toString())
                    val description = ClipDescription("description", arrayOf(mimeType))
                    val inputContentInfo = InputContentInfo(contentUri, description)
                    try {
                        // Perform the commit using the current InputConnection
                        (context as IMEService).currentInputConnection.commitContent(
                            inputContentInfo, InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION, null
                        )
                    } catch (e: Exception) {
                        // A context that is not the IMEService, or a null current connection,
                        // raises an exception here that is only logged, so the share then does
                        // nothing.
                        LogUtils.debug("doCommitExc", e.toString())
                    }
                },
                myRepository = myRepository
            )
        }
    }
}
