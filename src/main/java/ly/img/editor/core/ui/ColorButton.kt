/*
 * Draws a round color choice. An outer circle takes the click and shows the selection ring, and an
 * inner disc shows the color. A null color adds a red bar, and punchHole adds a dot in the surface
 * color.
 */
package ly.img.editor.core.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * A round button in [color], ringed while [isSelected]; a null [color] stands for "no color". With
 * [punchHole], the middle of the button shows what is behind it.
 */
@Composable
fun ColorButton(
    color: Color?,
    isSelected: Boolean,
    onColorSelected: () -> Unit,
    modifier: Modifier = Modifier,
    punchHole: Boolean = false,
) {
    // Clipping before clickable keeps the ripple round. The ring is drawn before the 4 dp padding,
    // so it hugs the outer edge and leaves a 4 dp gap to the disc.
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .clip(CircleShape)
            .clickable(onClick = onColorSelected)
            .then(
                if (isSelected) {
                    Modifier.border(2.dp, MaterialTheme.colorScheme.primary, CircleShape)
                } else {
                    Modifier
                },
            )
            .padding(4.dp),
        contentAlignment = Alignment.Center,
    ) {
        // matchParentSize fills the padded box; a null color leaves the disc transparent inside
        // its thin outline.
        Box(
            modifier = Modifier
                .matchParentSize()
                .clip(CircleShape)
                .background(color ?: Color.Transparent)
                .border(1.dp, MaterialTheme.colorScheme.outlineVariant, CircleShape),
        )
        if (color == null) {
            // No color: a red bar across the empty circle.
            Box(modifier = Modifier.size(width = 2.dp, height = 24.dp).background(MaterialTheme.colorScheme.error))
        } else if (punchHole) {
            // Reached only for a non-null color, since null takes the branch above; the dot is
            // painted in the surface color over the disc.
            Box(modifier = Modifier.size(12.dp).clip(CircleShape).background(MaterialTheme.colorScheme.surface))
        }
    }
}
