package ly.img.editor.core.component.data

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * An icon that the editor draws with [ly.img.editor.core.ui.EditorIcon].
 */
sealed interface EditorIcon {
    /**
     * A vector icon, drawn in [tint] when given.
     */
    data class Vector(
        val imageVector: ImageVector,
        val tint: (@Composable () -> Color)? = null,
    ) : EditorIcon

    /**
     * A swatch of one or more colors.
     */
    data class Colors(val colors: List<Color>) : EditorIcon {
        constructor(color: Color) : this(listOf(color))
    }

    /**
     * The icon of the fill and stroke button: the fill swatch when [showFill], the stroke ring when [showStroke].
     */
    data class FillStroke(
        val showFill: Boolean,
        val showStroke: Boolean,
        val fillColors: List<Color> = emptyList(),
        val strokeColor: Color? = null,
    ) : EditorIcon
}
