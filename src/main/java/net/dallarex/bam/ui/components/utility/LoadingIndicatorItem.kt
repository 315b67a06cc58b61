/*
 * Grid item that shows a loading spinner and, when it first enters composition, asks for the next
 * page through detailViewLoadNext with the given links, scope and view model. Reaching the end of
 * the list therefore both displays progress and triggers the load.
 */
package net.dallarex.bam.ui.components.utility

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import net.dallarex.bam.data.constants.models.apiModels.getContent.Links
import net.dallarex.bam.viewModels.MainViewModel

@Composable
fun LazyStaggeredGridItemScope.LoadingIndicatorItem(
    scope: CoroutineScope,
    links: Links,
    viewModel: MainViewModel,
) {
    // The Unit key means this runs once per entry into composition, not on every recomposition. If
    // the item leaves and comes back, it runs again and the running effect is cancelled.
    LaunchedEffect(Unit) {
        detailViewLoadNext(scope = scope, links = links, viewModel = viewModel)
    }
    // A 200dp height minus 40dp padding on each side leaves a 120dp-high centred area for the
    // indicator.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(200.dp)
            .padding(40.dp),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier
                .fillMaxSize()
                .align(alignment = Alignment.Center),
            color = MaterialTheme.colorScheme.primary
        )
    }
}
