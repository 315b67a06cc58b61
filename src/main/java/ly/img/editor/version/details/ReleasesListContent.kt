/*
 * Registers the releases with a LazyListScope as count-based items. ItemKeyAt maps each index to
 * that release's key, and ItemContentTypeAt gives every item a null content type. Each index is
 * then drawn through ReleaseItemContent's Item together with the download callback.
 */
package ly.img.editor.version.details

import androidx.compose.foundation.lazy.LazyListScope
import ly.img.editor.version.details.entity.Release

internal class ReleasesListContent(
    private val releases: List<Release>,
    private val onDownloadClick: (Release) -> Unit,
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        val items = releases
        lazyColumn.items(
            count = items.size,
            key = ItemKeyAt(ReleaseKeySelector, items),
            contentType = ItemContentTypeAt(NullItemKey, items),
            itemContent = { i -> with(ReleaseItemContent(items, onDownloadClick)) { Item(i) } },
        )
    }
}
