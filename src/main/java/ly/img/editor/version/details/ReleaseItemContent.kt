/*
 * Composes the lazy-list row at index i by looking up that release, building its click handler and
 * drawing ReleaseRow. The handler is remembered per callback and release, so it is rebuilt only
 * when either of them changes.
 */
package ly.img.editor.version.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import ly.img.editor.version.details.entity.Release

internal class ReleaseItemContent(
    private val items: List<Release>,
    private val onDownloadClick: (Release) -> Unit,
) {
    @Composable
    fun LazyItemScope.Item(i: Int) {
        val release = items[i]
        val onClick =
            remember(onDownloadClick, release) { ReleaseDownloadClick(onDownloadClick, release) }
        ReleaseRow(release, onClick)
    }
}
