package ly.img.editor.core.theme

import androidx.compose.ui.graphics.Color

/**
 * Represents a family of colors used in the application's theme.
 *
 * @property color The primary color of the family.
 * @property onColor The color used for content (e.g., text, icons) displayed on top of [color].
 * @property colorContainer A container color associated with [color], typically used for backgrounds or surfaces.
 */
data class ColorFamily(
    val color: Color,
    val onColor: Color,
    val colorContainer: Color,
)
