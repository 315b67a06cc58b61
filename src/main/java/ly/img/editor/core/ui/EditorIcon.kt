/*
 * Turns the EditorIcon data into drawing. Vectors become a Material Icon, while color and
 * fill-stroke icons become a 24 dp round swatch that ColorSwatch splits into equal stripes.
 */
package ly.img.editor.core.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import ly.img.editor.core.component.data.EditorIcon

/**
 * Draws [icon]: a vector in its tint, or a 24 dp swatch of colors.
 */
@Composable
fun EditorIcon(icon: EditorIcon) {
    // The Vector tint lambda is called here during composition; without one, the icon takes
    // LocalContentColor.
    when (icon) {
        is EditorIcon.Vector -> Icon(
            imageVector = icon.imageVector,
            contentDescription = null,
            tint = icon.tint?.invoke() ?: LocalContentColor.current,
        )

        is EditorIcon.Colors -> ColorSwatch(icon.colors)

        is EditorIcon.FillStroke -> Box(
            modifier = Modifier.size(24.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The fill swatch is drawn first, and the 3 dp stroke ring goes over it at the same
            // size. With both flags false the box stays empty, and empty fill colors become one
            // transparent stripe.
            if (icon.showFill) {
                ColorSwatch(icon.fillColors.ifEmpty { listOf(Color.Transparent) })
            }
            if (icon.showStroke) {
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .border(3.dp, icon.strokeColor ?: Color.Transparent, CircleShape),
                )
            }
        }
    }
}

@Composable
private fun ColorSwatch(colors: List<Color>) {
    Row(
        modifier = Modifier
            .size(24.dp)
            .clip(CircleShape)
            .border(1.dp, LocalContentColor.current.copy(alpha = 0.2f), CircleShape),
    ) {
        // Each color gets weight 1, so three colors in 24 dp make 8 dp stripes; an empty list
        // leaves only the faint outline.
        colors.forEach { color ->
            Box(modifier = Modifier.fillMaxHeight().weight(1f).background(color))
        }
    }
}
