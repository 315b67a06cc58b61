/*
 * Fills the search bar's body in one of three states. While releases is null it shows a centered
 * progress indicator. When the list is empty it shows a centered no-results message. Otherwise it
 * shows a lazy column with 8 dp between rows, whose items come from ReleasesListContent.
 */
package ly.img.editor.version.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ly.img.editor.debug.menu.R
import ly.img.editor.version.details.entity.Release

@Composable
internal fun ColumnScope.ReleasesColumnContent(
    releases: List<Release>?,
    onDownloadClick: (Release) -> Unit,
) {
    // Comes before every state, so each starts 8 dp below the top of the column.
    Spacer(Modifier.height(8.dp))
    // Null releases are still loading and show a progress indicator.
    releases?.let {
        // Both branches yield Unit, which is not null, so the trailing elvis fires only when
        // releases itself is null.
        if (it.isEmpty()) {
            Text(
                text = stringResource(R.string.ly_img_editor_debug_menu_no_results_found),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                style = MaterialTheme.typography.bodyLarge,
            )
        } else {
            // ReleasesListContent is the list's content lambda and registers the items inside the
            // LazyListScope.
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                content = ReleasesListContent(it, onDownloadClick),
            )
        }
    } ?: CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
}
