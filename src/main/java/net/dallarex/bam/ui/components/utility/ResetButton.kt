/*
 * Renders a cancel text button that only moves a swipe-to-dismiss row back to its resting
 * position.
 */
package net.dallarex.bam.ui.components.utility

import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ResetButton(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val dismissState: androidx.compose.material3.SwipeToDismissBoxState,
) {
    @androidx.compose.runtime.Composable
    operator fun invoke() {
        // Remembered against scope and state, so recomposition keeps the same lambda unless either
        // one changes.
        val onClick = remember<() -> Unit>(scope, dismissState) {
            {
                // reset is a suspend function, so the click handler launches it in the caller's
                // scope instead of calling it directly.
                scope.launch {
                    dismissState.reset()
                }
            }
        }
        TextButton(
            onClick = onClick,
            content = { androidx.compose.material3.Text(text = androidx.compose.ui.res.stringResource(net.dallarex.bam.R.string.cancel)) }
        )
    }
}
