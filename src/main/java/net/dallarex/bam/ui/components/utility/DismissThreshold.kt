package net.dallarex.bam.ui.components.utility

import androidx.compose.ui.unit.Density

/**
 * Swipe threshold callback that returns a fixed 300, whatever total distance it receives.
 */
internal object DismissThreshold : (kotlin.Float) -> kotlin.Float {
    override operator fun invoke(totalDistance: kotlin.Float): kotlin.Float =
        Density(300.0f).density
}
