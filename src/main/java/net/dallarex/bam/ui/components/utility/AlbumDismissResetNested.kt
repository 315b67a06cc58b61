/*
 * Returns a swiped box to its settled position, suspending until the animation finishes.
 */
package net.dallarex.bam.ui.components.utility

import androidx.compose.material3.SwipeToDismissBoxState

internal suspend fun albumDismissResetNested(dismissState: SwipeToDismissBoxState) {
    dismissState.reset()
}
