/*
 * Undoes a swipe by animating the dismiss state back to its default.
 */
package net.dallarex.bam.ui.components.utility

import androidx.compose.material3.SwipeToDismissBoxState

internal suspend fun teamDismissResetNested(dismissState: SwipeToDismissBoxState) {
    dismissState.reset()
}
