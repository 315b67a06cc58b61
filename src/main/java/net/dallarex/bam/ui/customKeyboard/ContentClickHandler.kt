/*
 * Handles a tap on a keyboard content item from inside an input method service. Text or url items
 * that carry a value are typed into the focused field, and any other item is handed to the
 * repository to download and share. The handler is a function object with no arguments, so it can
 * be passed directly as a click callback. It reads the editor info and the input connection from
 * its context, so that context must be the IMEService. The work is launched in the given scope on
 * the main dispatcher.
 */
package net.dallarex.bam.ui.customKeyboard

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData
import net.dallarex.bam.data.constants.models.apiModels.getKeyboardContent.KeyboardContentData
import net.dallarex.bam.network.Repository

class ContentClickHandler(
   private val context: Context,
   private val scope: CoroutineScope,
   private val content: KeyboardContentData,
   private val isLoading: MutableState<Boolean>,
   private val repository: Repository,
   private val shareItem: (item: String, uri: Uri, context: Context) -> Unit,
) : () -> Unit{

    override fun invoke() {
        // This cast throws ClassCastException if the context is not an IMEService.
        val inputContentInfo = (context as IMEService).currentInputEditorInfo
        val mimeTypes = inputContentInfo.contentMimeTypes
        scope.launch(Dispatchers.Main) {
            // Text and URL content with a value is committed directly; anything else is downloaded
            if (content.type != "text" && content.type != "url" || content.full == null) {
                // This is set before the download call, so the loading state shows while the
                // download runs.
                isLoading.value = true
                // The repository takes a list of ContentData, so this single item is copied into
                // one.
                val list = listOf(
                    ContentData(
                        id = content.id,
                        thumbnail = content.thumbnail,
                        type = content.type,
                        subtype = content.subtype,
                        original_filename = content.original_filename,
                        is_favorited = content.is_favorited,
                        is_owner = content.is_owner,
                        preview = content.preview,
                        full = content.full,
                        title = content.title,
                        download = content.download,
                        dimensions = content.dimensions,
                        can_edit = content.can_edit,
                        is_training = null
                    )
                )

                repository.getDownloadRedirect(
                    items = list,
                    activity = Activity().parent,
                    context = context,
                    shareItem = shareItem,
                    isLoading
                )
            } else {
                (context as IMEService).currentInputConnection.commitText(
                    content.full,
                    1
                )

            }
        }
    }
}
