package ly.img.editor.core.theme

import androidx.compose.ui.graphics.Color

/**
 * Represents an extended color scheme for the application.
 *
 * This scheme includes custom color families and basic colors.
 *
 * @property purple The purple color family.
 * @property green The green color family.
 * @property yellow The yellow color family.
 * @property black A basic black color.
 * @property white A basic white color.
 */
data class ExtendedColorScheme(
    val purple: ColorFamily,
    val green: ColorFamily,
    val yellow: ColorFamily,
    val black: Color = Color(0xFF000000L),
    val white: Color = Color(0xFFFFFFFFL),
)
