/*
 * Holds the releases and three callbacks and passes them unchanged, in this order, to BottomSheet
 * whenever Invoke is composed.
 */
package ly.img.editor.version.details

import androidx.compose.runtime.Composable
import ly.img.editor.version.details.entity.Release

internal class BottomSheetUpdate(
    private val releases: List<Release>?,
    private val onDismissRequest: () -> Unit,
    private val onSearch: (String) -> Unit,
    private val onDownloadClick: (Release) -> Unit,
) {
    // Recomposes the sheet with the same arguments.
    @Composable
    fun Invoke() {
        BottomSheet(
            releases,
            onDismissRequest,
            onSearch,
            onDownloadClick,
        )
    }
}
