/*
 * Shows a fixed-height spinner as a list footer and, when it first composes, requests the next
 * page of notifications at links.next through the view model.
 */
package net.dallarex.bam.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.dallarex.bam.data.constants.models.apiModels.notifications.Links
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

internal class NotificationLoadingItem(
        private val scope: CoroutineScope,
        private val links: Links,
        private val viewModel: MainViewModel
) {

    // Shown at the end of the list; loads the next page once it enters composition
    @Composable
    fun invoke(itemScope: LazyItemScope) {
        // Keyed on Unit, so the request fires once per entry into composition; scrolling away and
        // back fires it again.
        LaunchedEffect(Unit) {
            // Launched in the passed-in scope on the IO dispatcher rather than in the effect's own
            // coroutine, so leaving composition does not cancel the request.
            scope.launch(Dispatchers.IO) {
                LogUtils.debug("contentLinks", links.toString())
                viewModel.getNotifications(
                        url = links.next
                )
            }
        }
        // 200dp tall minus 40dp padding on each side leaves 120dp, which the spinner fills in
        // height.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(200.dp)
                .padding(40.dp),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier
                    .fillMaxHeight()
                    .align(Alignment.Center),
                color = MaterialTheme.colorScheme.primary
            )
        }
    }
}
