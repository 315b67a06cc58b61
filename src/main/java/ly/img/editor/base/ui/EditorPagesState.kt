package ly.img.editor.base.ui

import android.graphics.Bitmap
import androidx.annotation.StringRes
import ly.img.editor.core.component.data.EditorIcon
import ly.img.editor.core.event.EditorEvent
import ly.img.engine.DesignBlock
import ly.img.engine.VideoThumbnailResult

/**
 * The pages view: the [pages] of the scene, the [selectedPage], the aspect ratio of the pages and the
 * [dockOptions] for the selected page. A new [sessionId] each time the view opens renews its cells.
 * Each state is a new value, so that a page whose thumbnail arrives shows it.
 */
class EditorPagesState(
    val pages: List<Page>,
    val selectedPage: Page?,
    val pageAspectRatio: Float,
    val dockOptions: List<DockOption>,
    val sessionId: String,
) {
    /**
     * This state with [page] in place of the page of the same block.
     */
    fun copy(page: Page): EditorPagesState {
        val newPages = pages.map { if (it.block == page.block) page else it }
        return EditorPagesState(
            pages = newPages,
            selectedPage = selectedPage?.let { selected -> newPages.firstOrNull { it.block == selected.block } },
            pageAspectRatio = pageAspectRatio,
            dockOptions = dockOptions,
            sessionId = sessionId,
        )
    }

    /**
     * A page of the scene. Its [thumbnail] is no part of its identity.
     */
    data class Page(
        val block: DesignBlock,
        val selected: Boolean = false,
    ) {
        private var thumbnailBitmap: Bitmap? = null

        val thumbnail: Bitmap?
            get() = thumbnailBitmap

        fun setThumbnail(bitmap: Bitmap?) {
            thumbnailBitmap = bitmap
        }
    }

    /**
     * A button of the pages dock, which sends its [actions] in order.
     */
    class DockOption(
        @StringRes val titleRes: Int,
        val icon: EditorIcon.Vector,
        val actions: List<EditorEvent>,
        val enabled: Boolean = true,
    )
}

/**
 * The frame as a bitmap; its image data holds the pixels in RGBA order.
 */
fun VideoThumbnailResult.createPageBitmap(): Bitmap {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    bitmap.copyPixelsFromBuffer(imageData)
    imageData.rewind()
    return bitmap
}
