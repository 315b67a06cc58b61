/*
 * Renders a "Delete" text button for a swipe-to-dismiss row. A click asks the view model to delete
 * the album with the item's id, then launches a coroutine on the given scope that animates the
 * dismiss state back to rest.
 */
package net.dallarex.bam.ui.components.utility

import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.dallarex.bam.data.constants.models.localModels.LazyListObject
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

@Composable
fun DeleteAlbumButton(
    items: LazyListObject,
    viewModel: MainViewModel,
    scope: CoroutineScope,
    dismissState: SwipeToDismissBoxState
){
    // The handler is remembered and rebuilt only when one of the four inputs changes, so
    // recomposition passes the same lambda to the button.
    val onClick = remember(items,viewModel,scope,dismissState) {
        {
            LogUtils.debug("isThis","notFiring?")
            // A null id skips the deletion, but the reset below still runs.
            items.id?.let{ id -> viewModel.deleteAlbumById(id)}
            // Swipe back to the resting position once the album is gone
            scope.launch { dismissState.reset() }
            Unit
        }
    }
    TextButton(
        onClick = onClick,
        content={
            Text(
                text = "Delete"
            )
        }
    )
}
