/*
 * Draws the grid entry that lets the user pick a file to upload into an asset source. Tapping it
 * opens the system content picker, filtered by the source's MIME type filter. A chosen URI is
 * handed to onUriPick together with the source. Audio sources show a clickable list row with an
 * add icon. All other asset types show a square gradient card with image and upload icons.
 */
package ly.img.editor.core.ui.library.components.grid

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ly.img.editor.core.library.AssetType
import ly.img.editor.core.library.data.UploadAssetSourceType
import ly.img.editor.core.ui.GradientCard
import ly.img.editor.core.ui.R

@Composable
fun AssetGridUploadItemContent(
    uploadAssetSource: UploadAssetSourceType,
    assetType: AssetType,
    onUriPick: (UploadAssetSourceType, Uri?) -> Unit,
) {
    // The launcher is remembered across recompositions and is registered during composition, so it
    // exists before any click can call launch.
    val launcher =
        rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            uri?.let {
                onUriPick(uploadAssetSource, it)
            }
        }

    val onClickLoadFile: () -> Unit = {
        launcher.launch(uploadAssetSource.mimeTypeFilter)
    }

    if (assetType == AssetType.Audio) {
        ListItem(
            headlineContent = {
                Text(
                    text = stringResource(R.string.ly_img_editor_add_audio_content_description),
                    style = MaterialTheme.typography.titleMedium
                )
            },
            modifier = Modifier.clickable(onClick = onClickLoadFile),
            leadingContent = {
                Icon(
                    painter = painterResource(id = R.drawable.imgly_icon_add),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp)
                )
            },
        )
    } else {
        // aspectRatio(1f) makes the card as tall as it is wide.
        GradientCard(
            modifier = Modifier.aspectRatio(1f),
            onClick = onClickLoadFile,
            content = {
                Icon(
                    painter = painterResource(id = R.drawable.imgly_icon_asset_image),
                    contentDescription = null,
                )
                Icon(
                    painter = painterResource(id = R.drawable.imgly_icon_upload),
                    contentDescription = null,
                )
            },
        )
    }
}
