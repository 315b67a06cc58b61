package ly.img.editor.base.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * Renders the thumbnail of a page and puts the updated page into the pages state.
 */
internal suspend fun EditorUiViewModel.onPagesModePageBind(
    pageState: EditorPagesState.Page,
    pageHeight: Int,
) {
    // Any engine failure or empty sequence ends the bind without touching the state.
    val frame =
        runCatching {
            // One frame from the first 0.1 seconds becomes the thumbnail, pageHeight pixels high.
            engine.block.generateVideoThumbnailSequence(
                block = pageState.block,
                thumbnailHeight = pageHeight,
                timeBegin = 0.0,
                timeEnd = 0.1,
                numberOfFrames = 1,
            ).firstOrNull()
        }.getOrNull() ?: return // Nothing to update

    val pageThumbnail =
        withContext(Dispatchers.Default) {
            frame.createPageBitmap()
        }

    val page = pageState.copy(selected = false)
    page.setThumbnail(pageThumbnail)

    _uiState.update { current ->
        current.copy(
            pagesState = current.pagesState?.copy(page = page),
        )
    }
}
