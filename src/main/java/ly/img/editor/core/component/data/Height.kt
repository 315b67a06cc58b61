package ly.img.editor.core.component.data

import androidx.compose.ui.unit.Dp

/**
 * A height of a sheet.
 */
sealed interface Height {
    /**
     * Exactly [size].
     */
    data class Exactly(val size: Dp) : Height

    /**
     * A [fraction] of the available height, from 0 to 1.
     */
    data class Fraction(val fraction: Float) : Height {
        init {
            require(fraction in 0f..1f) { "Fraction must be between 0 and 1, was $fraction." }
        }
    }
}
