/*
 * Draws a clickable card with rounded corners. Its background is a linear gradient from the
 * theme's surface1 color to its surface3 color, and its content is centered inside.
 */
package ly.img.editor.core.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import ly.img.editor.core.theme.surface1
import ly.img.editor.core.theme.surface3

/**
 * A card with a gradient background that holds [content], centered.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun GradientCard(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    onLongClick: (() -> Unit)? = null,
    content: @Composable BoxScope.() -> Unit,
) {
    // The color scheme is read once, so both gradient stops come from the same theme.
    val colorScheme = MaterialTheme.colorScheme
    // Clipping comes before the background and the click modifier, so the gradient and the click
    // feedback both stay inside the 8 dp corners. A null onLongClick leaves only the plain click.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(Brush.linearGradient(listOf(colorScheme.surface1, colorScheme.surface3)))
            .combinedClickable(onClick = onClick, onLongClick = onLongClick),
        contentAlignment = Alignment.Center,
        content = content,
    )
}
