/*
 * Decides whether the floating action button label shows, using the list position and the vertical
 * part of a packed scroll delta.
 */
package net.dallarex.bam.ui.components.utility

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.delay
import net.dallarex.bam.viewModels.MainViewModel

internal class UpdateFabLabel(
    private val listState: androidx.compose.foundation.lazy.LazyListState,
    private val viewModel: net.dallarex.bam.viewModels.MainViewModel,
    private val available: kotlin.Long,
) {
    suspend operator fun invoke() {
        // Vertical component of the packed scroll offset
        val y = Float.fromBits((available and 0xffffffffL).toInt())
        // Near the top (first visible index below 4) the label always shows; further down, a delta
        // below -1 hides it and one above 1 shows it, each after 500 ms, and deltas in between
        // change nothing.
        when {
            listState.firstVisibleItemIndex < 4 -> viewModel.setShowFABLabel(true)
            y < -1.0f -> {
                delay(500L)
                viewModel.setShowFABLabel(false)
            }

            y > 1.0f -> {
                delay(500L)
                viewModel.setShowFABLabel(true)
            }
        }
    }
}
