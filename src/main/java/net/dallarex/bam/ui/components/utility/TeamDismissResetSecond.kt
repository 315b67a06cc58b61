/*
 * Animates the dismiss box back to settled so the row can be swiped again.
 */
package net.dallarex.bam.ui.components.utility

import androidx.compose.material3.SwipeToDismissBoxState

internal suspend fun teamDismissResetSecond(dismissState: SwipeToDismissBoxState) {
    dismissState.reset()
}
