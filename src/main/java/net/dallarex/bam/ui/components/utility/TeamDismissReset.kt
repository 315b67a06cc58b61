/*
 * Springs a dismissed swipe box back to settled; must run inside a coroutine.
 */
package net.dallarex.bam.ui.components.utility

import androidx.compose.material3.SwipeToDismissBoxState

internal suspend fun teamDismissReset(dismissState: SwipeToDismissBoxState) {
    dismissState.reset()
}
