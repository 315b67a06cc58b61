/*
 * Shows or hides the FAB label from the grid position and the pre-scroll delta.
 */
package net.dallarex.bam.ui.components.utility

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import kotlinx.coroutines.delay
import net.dallarex.bam.viewModels.MainViewModel

// manage visibility of the Floating Action Button label
suspend fun onPreScrollFabLabel(
    lazyStaggeredGridState: LazyStaggeredGridState,
    viewModel: MainViewModel,
    available: Long,
) {
    // The first four items, indices 0–3, always keep the label shown.
    if (lazyStaggeredGridState.firstVisibleItemIndex < 4) {
        viewModel.setShowFABLabel(true)
    } else {
        // vertical component of the packed scroll offset
        if (Float.fromBits((available and 0xffffffffL).toInt()) < -1.0f) {
            delay(500L)
            viewModel.setShowFABLabel(false)
        }
        if (Float.fromBits((0xffffffffL and available).toInt()) > 1.0f) {
            delay(500L)
            viewModel.setShowFABLabel(true)
        }
    }
}
