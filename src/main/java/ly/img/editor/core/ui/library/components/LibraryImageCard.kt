/*
 * Draws one asset thumbnail, loaded by Coil from a uri string, as a rounded, clickable square that
 * can be tinted, padded inside and flipped vertically.
 */
package ly.img.editor.core.ui.library.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import ly.img.editor.core.theme.surface1

/**
 * The square thumbnail of an asset at [uri].
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun LibraryImageCard(
    modifier: Modifier = Modifier,
    uri: String,
    onClick: () -> Unit,
    onLongClick: (() -> Unit)? = null,
    contentPadding: Dp = 0.dp,
    contentScale: ContentScale = ContentScale.Crop,
    tintImages: Boolean = false,
    flipVertically: Boolean = false,
) {
    // Modifier order matters here. Clip comes before background and clickable, so the fill and the
    // press ripple both keep the rounded corners. Padding comes after them, so the padded border
    // is filled and still clickable. graphicsLayer comes last, so the vertical flip mirrors only
    // the image and not the card.
    AsyncImage(
        model = uri,
        contentDescription = null,
        contentScale = contentScale,
        colorFilter = if (tintImages) ColorFilter.tint(MaterialTheme.colorScheme.onSurfaceVariant) else null,
        modifier = modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(8.dp))
            .background(MaterialTheme.colorScheme.surface1)
            .combinedClickable(onClick = onClick, onLongClick = onLongClick)
            .padding(contentPadding)
            .graphicsLayer { if (flipVertically) scaleY = -1f },
    )
}
