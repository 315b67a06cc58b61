/*
 * Animates the given swipe-to-dismiss state back to its resting, unswiped position.
 */
package net.dallarex.bam.ui.components.utility

import androidx.compose.material3.SwipeToDismissBoxState

internal suspend fun albumDismissReset(dismissState: SwipeToDismissBoxState) {
    dismissState.reset()
}
