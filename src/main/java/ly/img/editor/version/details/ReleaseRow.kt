package ly.img.editor.version.details

import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ly.img.editor.debug.menu.R
import ly.img.editor.version.details.entity.Release

/**
 * One release of the list: its version, branch and commit, and the button that installs it.
 */
@Composable
internal fun ReleaseRow(
    release: Release,
    onDownloadClick: () -> Unit,
) {
    ListItem(
        headlineContent = { Text(release.version) },
        supportingContent = { Text("${release.branch} · ${release.commit}") },
        trailingContent = {
            TextButton(onClick = onDownloadClick) {
                Text(stringResource(R.string.ly_img_editor_debug_menu_install))
            }
        },
    )
}
