package ly.img.editor.core.sheet

import androidx.compose.ui.unit.dp
import ly.img.editor.core.component.data.Height

/**
 * Styling configuration for bottom sheets.
 *
 * @property isFloating Whether the sheet will float above the editor, rather than move the UI up.
 * @property minHeight The minimum height of the sheet, defaults to [Height.Exactly(0.dp)].
 * @property maxHeight The maximum height of the sheet, defaults to [Height.Fraction(0.5f)].
 * @property isHalfExpandingEnabled Whether the sheet can be expanded to 50% height when it's min or max height is set to 100% height.
 * @property isHalfExpandedInitially Whether the sheet is initially shown half expanded.
 * @property animateInitialValue Whether the initial sheet should be animated when it's shown.
 */
data class SheetStyle(
    val isFloating: Boolean = false,
    val minHeight: Height = Height.Exactly(0.dp),
    val maxHeight: Height? = Height.Fraction(0.5f),
    val isHalfExpandingEnabled: Boolean = false,
    val isHalfExpandedInitially: Boolean = false,
    val animateInitialValue: Boolean = true,
)
