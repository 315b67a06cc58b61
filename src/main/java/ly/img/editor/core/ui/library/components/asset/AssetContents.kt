/*
 * Composables that draw single library assets and their groupings: image thumbnails, horizontal
 * rows with a see-all card, columns of text or audio entries, a selection ring and a credits
 * panel. Clicks and long clicks are passed up together with the WrappedAsset. How each thumbnail
 * is padded, scaled and tinted comes from AssetLibraryUiConfig, looked up by asset type. Audio
 * entries offer a preview only when they are given the shared preview state and a player provider.
 */
package ly.img.editor.core.ui.library.components.asset

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import ly.img.editor.core.R
import ly.img.editor.core.iconpack.IconPack
import ly.img.editor.core.iconpack.close
import ly.img.editor.core.library.AssetType
import ly.img.editor.core.library.LibraryContent
import ly.img.editor.core.ui.GradientCard
import ly.img.editor.core.ui.iconpack.Arrowright
import ly.img.editor.core.ui.library.components.LibraryImageCard
import ly.img.editor.core.ui.library.formattedDuration
import ly.img.editor.core.ui.library.state.WrappedAsset
import ly.img.editor.core.ui.library.thumbnailUri
import ly.img.editor.core.ui.library.uri
import ly.img.editor.core.ui.library.util.AssetLibraryUiConfig
import ly.img.editor.core.ui.library.util.LibraryUiEvent
import ly.img.editor.core.ui.iconpack.IconPack as UiIconPack

/**
 * The thumbnail of an image-like asset.
 */
@Composable
fun AssetImage(
    wrappedAsset: WrappedAsset,
    assetType: AssetType,
    onAssetClick: (WrappedAsset) -> Unit,
    onAssetLongClick: (WrappedAsset) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Padding, scale and tint all depend on assetType. A Shape gets 8 dp padding, Fit and a tint;
    // a Sticker gets 8 dp and Fit but no tint; any other type gets 0 dp, Crop and no tint.
    LibraryImageCard(
        modifier = modifier,
        uri = wrappedAsset.asset.thumbnailUri,
        onClick = { onAssetClick(wrappedAsset) },
        onLongClick = { onAssetLongClick(wrappedAsset) },
        contentPadding = AssetLibraryUiConfig.contentPadding(assetType),
        contentScale = AssetLibraryUiConfig.contentScale(assetType),
        tintImages = AssetLibraryUiConfig.shouldTintImages(assetType),
    )
}

/**
 * A row of asset thumbnails, with a "see all" card at its end when [expandContent] is given.
 */
@Composable
fun AssetRow(
    wrappedAssets: List<WrappedAsset>,
    expandContent: LibraryContent?,
    onAssetClick: (WrappedAsset) -> Unit,
    onAssetLongClick: (WrappedAsset) -> Unit,
    onSeeAllClick: (LibraryContent) -> Unit,
    assetType: AssetType,
) {
    LazyRow(
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Each thumbnail is drawn by its own asset's type, so a row that mixes types draws every
        // item by its own rules. Keys use the same source/id form as the grid.
        items(wrappedAssets, key = { "${it.assetSourceType.sourceId}/${it.asset.id}" }) { wrappedAsset ->
            AssetImage(wrappedAsset, wrappedAsset.assetType, onAssetClick, onAssetLongClick, Modifier.size(80.dp))
        }
        // The see-all card is added only when there is content to expand into, and its click hands
        // that content back to the caller.
        expandContent?.let { content ->
            item {
                GradientCard(modifier = Modifier.size(80.dp), onClick = { onSeeAllClick(content) }) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(imageVector = UiIconPack.Arrowright, contentDescription = null)
                        Text(stringResource(R.string.ly_img_editor_see_all), style = MaterialTheme.typography.labelMedium)
                    }
                }
            }
        }
    }
}

/**
 * A column of audio or text assets.
 */
@Composable
fun AssetColumn(
    wrappedAssets: List<WrappedAsset>,
    assetType: AssetType,
    onAssetLongClick: (WrappedAsset) -> Unit,
    onAssetClick: (WrappedAsset) -> Unit,
) {
    Column(modifier = Modifier.padding(vertical = 8.dp)) {
        // A plain Column, not a lazy one, so every entry is composed at once however long the list
        // is.
        wrappedAssets.forEach { wrappedAsset ->
            if (assetType == AssetType.Text && wrappedAsset is WrappedAsset.TextAsset) {
                TextAssetContent(wrappedAsset, onAssetClick, onAssetLongClick)
            } else {
                // No preview state is passed, so audio entries drawn here have no play button.
                AudioAssetContent(wrappedAsset, null, { null }, onAssetClick, onAssetLongClick)
            }
        }
    }
}

/**
 * A text asset: its label in the size and weight that its text gets.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TextAssetContent(
    textAsset: WrappedAsset.TextAsset,
    onAssetClick: (WrappedAsset) -> Unit,
    onAssetLongClick: (WrappedAsset) -> Unit,
) {
    // Falls back to the asset id when the asset has no label.
    Text(
        text = textAsset.asset.label ?: textAsset.asset.id,
        fontSize = textAsset.fontSize,
        fontWeight = textAsset.fontWeight,
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(onClick = { onAssetClick(textAsset) }, onLongClick = { onAssetLongClick(textAsset) })
            .padding(horizontal = 16.dp, vertical = 12.dp),
    )
}

/**
 * An audio asset: its label and duration, and a button that plays it with [exoPlayer] while it is the
 * [activatedPreviewItem].
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AudioAssetContent(
    wrappedAsset: WrappedAsset,
    activatedPreviewItem: MutableState<String>?,
    exoPlayer: () -> ExoPlayer?,
    onAssetClick: (WrappedAsset) -> Unit,
    onAssetLongClick: (WrappedAsset) -> Unit,
) {
    // Playing is decided by comparing ids with the shared value. Setting that value to another
    // asset's id turns this entry's icon back to play on the next recomposition.
    val isPlaying = activatedPreviewItem?.value == wrappedAsset.asset.id
    ListItem(
        headlineContent = { Text(wrappedAsset.asset.label ?: wrappedAsset.asset.id) },
        supportingContent = { Text(wrappedAsset.asset.formattedDuration) },
        trailingContent = activatedPreviewItem?.let { activated ->
            {
                // The play button exists only when preview state is given. If the provider returns
                // no player, the click does nothing.
                IconButton(
                    onClick = {
                        val player = exoPlayer() ?: return@IconButton
                        if (isPlaying) {
                            // Stopping also clears the shared value, so this entry no longer
                            // counts as playing.
                            player.stop()
                            activated.value = ""
                        } else {
                            // The media item is set before prepare, and prepare runs before play.
                            // Because the one shared player is reused, this replaces whatever
                            // another entry was playing, and this asset's id becomes the playing
                            // one.
                            player.setMediaItem(MediaItem.fromUri(wrappedAsset.asset.uri))
                            player.prepare()
                            player.play()
                            activated.value = wrappedAsset.asset.id
                        }
                    },
                ) {
                    Icon(imageVector = if (isPlaying) IconPack.close else UiIconPack.Arrowright, contentDescription = null)
                }
            }
        },
        modifier = Modifier.combinedClickable(
            onClick = { onAssetClick(wrappedAsset) },
            onLongClick = { onAssetLongClick(wrappedAsset) },
        ),
    )
}

/**
 * Draws [content] ringed while [isSelected], with [imageVector] over it in [iconColor] when given.
 */
@Composable
fun SelectableAssetWrapper(
    isSelected: Boolean,
    asset: WrappedAsset? = null,
    imageVector: ImageVector? = null,
    iconColor: Color = MaterialTheme.colorScheme.onPrimary,
    content: @Composable () -> Unit,
) {
    // The unselected state keeps the same 2 dp padding that the ring uses as its inset, so
    // selecting an item draws the border without shifting or resizing it.
    Box(
        modifier = if (isSelected) {
            Modifier.border(2.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(10.dp)).padding(2.dp)
        } else {
            Modifier.padding(2.dp)
        },
        contentAlignment = Alignment.Center,
    ) {
        content()
        // The icon is centred over the content and shown only while the item is selected.
        if (isSelected && imageVector != null) {
            Icon(imageVector = imageVector, contentDescription = null, tint = iconColor, modifier = Modifier.size(24.dp))
        }
    }
}

/**
 * The credits and the licence of an asset.
 */
@Composable
fun AssetCreditsContent(
    event: LibraryUiEvent.ShowAssetCredits,
    onCloseAssetDetails: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(stringResource(R.string.ly_img_editor_credits_title), style = MaterialTheme.typography.titleLarge)
        Text(event.assetLabel, style = MaterialTheme.typography.titleMedium)
        // The artist line and the licence line each appear only when the event carries that value.
        event.credits?.let {
            Text(stringResource(R.string.ly_img_editor_credits_artist, it.name), style = MaterialTheme.typography.bodyMedium)
        }
        event.license?.let { Text(it.name, style = MaterialTheme.typography.bodySmall) }
        // The close button is aligned to the end of the column.
        TextButton(onClick = onCloseAssetDetails, modifier = Modifier.align(Alignment.End)) {
            Text(stringResource(R.string.ly_img_editor_close))
        }
    }
}
