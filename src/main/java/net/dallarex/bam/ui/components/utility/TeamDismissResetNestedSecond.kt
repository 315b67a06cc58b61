/*
 * Resets the swipe-to-dismiss state, suspending until reset completes or is cancelled.
 */
package net.dallarex.bam.ui.components.utility

import androidx.compose.material3.SwipeToDismissBoxState

internal suspend fun teamDismissResetNestedSecond(dismissState: SwipeToDismissBoxState) {
    dismissState.reset()
}
