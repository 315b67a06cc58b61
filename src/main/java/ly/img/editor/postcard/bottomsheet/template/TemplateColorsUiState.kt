/*
 * Holds a palette of Compose colors alongside a list of NamedColor sections.
 */
package ly.img.editor.postcard.bottomsheet.template

import androidx.compose.ui.graphics.Color
import ly.img.editor.postcard.util.NamedColor

data class TemplateColorsUiState(
    val colorPalette: List<Color>,
    val colorSections: List<NamedColor>,
)
