package net.dallarex.bam.ui.components.utility

import androidx.compose.material3.SwipeToDismissBoxState

import kotlinx.coroutines.CoroutineScope

// Moves the swiped row back to its settled position.
internal class SwipeEditAlbumDialogReset1(
    private val dismissState: SwipeToDismissBoxState
) : suspend (CoroutineScope) -> Unit {
    /**
     * Suspends until dismissState is back at Settled, so it must be called from a coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        dismissState.reset()
    }
}
