/*
 * Loading and error views for one library section, sized to resemble the asset layouts they
 * precede.
 */
package ly.img.editor.core.ui.library.components.section

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ly.img.editor.core.R
import ly.img.editor.core.library.AssetType
import ly.img.editor.core.theme.surface2

/**
 * Placeholders of the assets of a section that is loading.
 */
@Composable
fun LibrarySectionContentLoadingContent(assetType: AssetType) {
    // Audio and text get one full-width 56 dp bar, like a single list entry. Other types get four
    // 80 dp squares with the same padding and 8 dp spacing as AssetRow, so the layout shifts
    // little when the assets arrive.
    if (assetType == AssetType.Audio || assetType == AssetType.Text) {
        Box(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .fillMaxWidth()
                .height(56.dp)
                .background(MaterialTheme.colorScheme.surface2, RoundedCornerShape(8.dp)),
        )
    } else {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            repeat(4) {
                Box(modifier = Modifier.size(80.dp).background(MaterialTheme.colorScheme.surface2, RoundedCornerShape(8.dp)))
            }
        }
    }
}

/**
 * Shown in place of a section's assets when none of its sources could be read.
 */
@Composable
fun LibrarySectionErrorContent(assetType: AssetType) {
    // Shows one fixed message in the error colour, whatever the asset type.
    Text(
        text = stringResource(R.string.ly_img_editor_error_text),
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 24.dp),
        style = MaterialTheme.typography.bodyMedium,
        color = MaterialTheme.colorScheme.error,
    )
}
