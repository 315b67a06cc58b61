/*
 * Renders a library section's header row: a single-line title, an optional upload button and an
 * optional drill-down button with a count. LibrarySectionHeader reads the Header item and hands
 * the upload source type and its mime filter to UploadButton. For audio, that button opens the
 * content picker at once; for other types it opens a menu to pick from the library or capture with
 * the camera. Every action goes out through caller-supplied callbacks, and the only state kept
 * here is the menu's open flag.
 */
package ly.img.editor.core.ui.library.components.section

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import ly.img.editor.core.R
import ly.img.editor.core.iconpack.IconPack as CoreIconPack
import ly.img.editor.core.iconpack.AddCameraBackground
import ly.img.editor.core.library.LibraryContent
import ly.img.editor.core.library.data.UploadAssetSourceType
import ly.img.editor.core.ui.iconpack.IconPack
import ly.img.editor.core.ui.iconpack.Arrowright
import ly.img.editor.core.ui.iconpack.Photolibraryoutline
import ly.img.editor.core.ui.iconpack.Videolibraryoutline
import ly.img.editor.core.ui.library.components.ClipMenuItem

/**
 * Each trailing part is drawn only when its field on the item is non-null, so a header with
 * neither shows just the title.
 */
@Composable
fun LibrarySectionHeader(
  item: LibrarySectionItem.Header,
  onDrillDown: (LibraryContent) -> Unit,
  launchGetContent: (String, UploadAssetSourceType) -> Unit,
  launchCamera: (isVideo: Boolean) -> Unit
) {
  val title = stringResource(item.titleRes)
  Row(
    modifier = Modifier
      .padding(start = 16.dp, end = 8.dp)
      .fillMaxWidth(),
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.SpaceBetween
  ) {
    // weight(1f) gives the title only the width left over and ellipsizes it, so the buttons on its
    // right keep their space.
    Text(
      text = title,
      overflow = TextOverflow.Ellipsis,
      maxLines = 1,
      modifier = Modifier.weight(1f),
      style = MaterialTheme.typography.titleMedium,
    )
    if (item.uploadAssetSourceType != null) {
      val mimeType = item.uploadAssetSourceType.mimeTypeFilter
      UploadButton(
        item.uploadAssetSourceType,
        launchGetContent,
        launchCamera,
        mimeType,
        Modifier.padding(end = 8.dp)
      )
    }
    if (item.expandContent != null) {
      TextButton(
        onClick = { item.expandContent?.let(onDrillDown) }
      ) {
        // Counts above 999 show a fixed string resource instead of the number; for example 1000
        // shows that string while 42 shows "42". A null count leaves the label empty but keeps the
        // arrow.
        val viewAllText = item.count?.let { count ->
          if (count > 999) {
            stringResource(R.string.ly_img_editor_more_count)
          } else {
            count.toString()
          }
        }.orEmpty()
        Text(viewAllText, style = MaterialTheme.typography.labelLarge)
        Spacer(Modifier.width(10.dp))
        Icon(imageVector = IconPack.Arrowright, contentDescription = null)
      }
    }
  }
}

@Composable
private fun UploadButton(
  type: UploadAssetSourceType,
  launchGetContent: (String, UploadAssetSourceType) -> Unit,
  launchCamera: (isVideo: Boolean) -> Unit,
  mimeType: String,
  modifier: Modifier,
) {
  val isAudio = mimeType.isAudioMimeType()
  // remember keeps the open flag across recompositions; it starts closed.
  val showMenu = remember { mutableStateOf(false) }
  Box {
    TextButton(
      onClick = {
        // Audio opens the picker directly; other types offer a choose/capture menu.
        if (isAudio) {
          launchGetContent(mimeType, type)
        } else {
          showMenu.value = true
        }
      },
      modifier = modifier
    ) {
      Text(text = stringResource(R.string.ly_img_editor_upload_text))
    }
    // Audio types never build the menu, because their click goes straight to the picker.
    if (!isAudio) {
      DropdownMenu(
        expanded = showMenu.value,
        onDismissRequest = remember(showMenu) { { showMenu.value = false } }
      ) {
        // Any mime filter not starting with "video" gets the photo texts and icon.
        val isVideo = mimeType.isVideoMimeType()
        val pickText = if (isVideo) {
          R.string.ly_img_editor_choose_video
        } else {
          R.string.ly_img_editor_choose_photo
        }
        ClipMenuItem(pickText, if (isVideo) IconPack.Videolibraryoutline else IconPack.Photolibraryoutline) {
          // The flag is cleared before launching, otherwise the menu would still be open when the
          // picker returns.
          showMenu.value = false
          launchGetContent(mimeType, type)
        }
        val captureText = if (isVideo) {
          R.string.ly_img_editor_take_video
        } else {
          R.string.ly_img_editor_take_photo
        }
        // Keying remember on showMenu, launchCamera and isVideo reuses the same click lambda until
        // one of them changes.
        ClipMenuItem(captureText, CoreIconPack.AddCameraBackground,
          remember(showMenu, launchCamera, isVideo) {
            {
              showMenu.value = false
              launchCamera(isVideo)
            }
          }
        )
      }
    }
  }
}

private fun String.isAudioMimeType(): Boolean {
  return startsWith("audio")
}

private fun String.isVideoMimeType(): Boolean {
  return startsWith("video")
}
