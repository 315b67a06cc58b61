/*
 * Renders a delete text button for one row inside a swipe-to-dismiss container: a click asks the
 * view model to delete the team with the row's id, then moves the swipe state back to its resting
 * position.
 */
package net.dallarex.bam.ui.components.utility

import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.dallarex.bam.data.constants.models.localModels.LazyListObject
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

internal class DeleteButton(
    private val items: net.dallarex.bam.data.constants.models.localModels.LazyListObject,
    private val viewModel: net.dallarex.bam.viewModels.MainViewModel,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val dismissState: androidx.compose.material3.SwipeToDismissBoxState,
) {
    @androidx.compose.runtime.Composable
    operator fun invoke() {
        // Keyed on all four constructor values, so the click lambda is rebuilt only when one of
        // them changes.
        val onClick = remember<() -> Unit>(items, viewModel, scope, dismissState) {
            {
                LogUtils.debug("isThis", "notFiring?")
                // A row with a null id skips the delete but still gets its swipe reset.
                items.id?.let { viewModel.deleteTeamById(it) }
                scope.launch { dismissState.reset() }
            }
        }
        TextButton(
            onClick = onClick,
            content = { androidx.compose.material3.Text(text = androidx.compose.ui.res.stringResource(net.dallarex.bam.R.string.delete)) }
        )
    }
}
