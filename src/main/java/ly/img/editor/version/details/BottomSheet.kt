package ly.img.editor.version.details

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import ly.img.editor.version.details.entity.Release

/**
 * The sheet of releases to switch to, with its search bar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun BottomSheet(
    releases: List<Release>?,
    onDismissRequest: () -> Unit,
    onSearch: (String) -> Unit,
    onDownloadClick: (Release) -> Unit,
) {
    ModalBottomSheet(onDismissRequest = onDismissRequest) {
        with(BottomSheetContent(onSearch, releases, onDownloadClick)) { Content() }
    }
}
