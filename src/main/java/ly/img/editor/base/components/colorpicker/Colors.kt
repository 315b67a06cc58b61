package ly.img.editor.base.components.colorpicker

import androidx.compose.ui.graphics.Color

/**
 * Every entry is fully opaque, since each value begins with alpha FF.
 */
val fillAndStrokeColors = listOf(
    Color(0xFF4A67FF), // blue
    Color(0xFFFFD333), // yellow
    Color(0xFFC41230), // red
    Color(0xFF000000), // black
    Color(0xFFFFFFFF), // white
)

val secondaryColors = listOf(
    Color(0xFFFF69B4), // pink
    Color(0xFF00FFFF), // cyan
)
