/*
 * Renders a "Cancel" text button that animates the swipe-to-dismiss state back to rest on the
 * given scope, changing no data.
 */
package net.dallarex.bam.ui.components.utility

import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun ResetDismissButton(
    scope:CoroutineScope,
    dismissState:SwipeToDismissBoxState
) {
    val onClick = remember(scope,dismissState) {
        {
            scope.launch { dismissState.reset() }
            // The explicit Unit gives the lambda type () -> Unit instead of returning the launched
            // Job.
            Unit
        }
    }
    TextButton(
        onClick = onClick,
        content={
            Text(
                text = "Cancel"
            )
        }
    )
}
