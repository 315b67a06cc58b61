/*
 * Shows the notifications screen, drawing on MainViewModel state flows: inner padding, the
 * notification list, paging links, and the loading and refreshing flags. The list renders in a
 * LazyColumn with pull-to-refresh. When a next link exists, a footer from NotificationLoadingItem
 * is appended. Below the list sits a row with mark-read and delete buttons. Every action goes back
 * through the view model, and the screen recomposes when those flows emit new values.
 */
package net.dallarex.bam.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import net.dallarex.bam.R
import net.dallarex.bam.viewModels.MainViewModel

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun Notifications(viewModel: MainViewModel, navHostController: NavHostController) {
    // Each collectAsState subscription triggers recomposition whenever the view model emits, so
    // the screen holds no copy of the data itself.
    val paddingValues by viewModel.innerPadding.collectAsState()
    val notifications by viewModel.notificationsData.collectAsState()
    val links by viewModel.notificationsLinks.collectAsState()
    val scope = rememberCoroutineScope()
    val isLoading by viewModel.isLoading.collectAsState()
    val listState = rememberLazyListState()
    val contentScale = ContentScale.Crop
    val boxModifier = Modifier.aspectRatio(1f).clip(RoundedCornerShape(8.dp))
    val sizeMiniThumbnail = 150.dp
    val buttonModifier = Modifier
        .height(65.dp)
        .padding(6.dp)
    val isRefreshing by viewModel.isRefreshing.collectAsState()
    // Pulling down always requests page 1 again. The spinner follows isRefreshing from the view
    // model rather than local state, so it stays visible until the view model clears that flag.
    val state = rememberPullRefreshState(refreshing = isRefreshing, { // Onrefresh()
        viewModel.getNotifications(1)
    })

    // With enabled set to false, this handler does not intercept back presses, and its lambda does
    // not run.
    BackHandler(enabled = false) {
        viewModel.setOpenNotifications(false)
    }

    // A null list from the view model is treated as empty, which selects the "no notifications"
    // text branch below.
    val list = notifications.orEmpty()
    Surface(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                top = paddingValues.calculateTopPadding(),
                bottom = 20.dp
            ),
        content = {
            Box {
                Column(
                    Modifier
                        .fillMaxSize()
                        .padding(8.dp), verticalArrangement = Arrangement.SpaceBetween) {
                    if (list.isNotEmpty()) {
                        // The list takes 0.8 of the column's weight and the button row takes 0.2.
                        // Pull-to-refresh is attached only to this list, so refreshing is only
                        // possible while at least one notification is shown.
                        LazyColumn(
                            state = listState,
                            modifier = Modifier
                                    .clip(RoundedCornerShape(18.dp))
                                    .weight(0.8f)
                                    .pullRefresh(
                                        state,
                                        enabled = true
                                    ),
                            verticalArrangement = Arrangement.spacedBy(2.dp)
                        ) {

                            // Keying items by id keeps each row's composition tied to its
                            // notification when the list changes. Compose requires these keys to
                            // be unique, so duplicate ids in the data would fail here.
                            // NotificationItemContent returns a function that is then invoked with
                            // this item scope and the row index.
                            itemsIndexed(list, key = { _, item -> item.id }
                            ) { index, _ ->
                                NotificationItemContent(
                                    list,
                                    list,
                                    buttonModifier,
                                    viewModel
                                )(this, index)
                            }

                            // The paging footer is added only while the links report a next page
                            // and no load is in progress. This keeps it out of the list during a
                            // fetch.
                            if (links.next != null && !isLoading)
                                item {
                                    NotificationLoadingItem(scope, links, viewModel).invoke(this)
                                }
                            // A trailing spacer keeps the last row from sitting flush against the
                            // list's bottom edge.
                            item { Spacer(modifier = Modifier.size(20.dp)) }
                        }


                    } else {
                        Text(text = stringResource(id = R.string.no_notifications))

                    }
                    // The action row exists only alongside a non-empty list, matching the
                    // condition that chooses the list over the empty-state text.
                    if (list.isNotEmpty()) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(0.2f),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top
                        ) {
                            // The mark-read button appears only when some item has a null read_at.
                            // For example, with three notifications of which one has read_at null,
                            // the filter yields one element and the button shows; with none null,
                            // it is hidden.
                            if (list.filter { it.read_at == null }.isNotEmpty()) {
                                Button(
                                    onClick = {
                                        viewModel.markNotificationsRead(null)
                                    }, colors = ButtonDefaults.buttonColors(
                                        containerColor = MaterialTheme.colorScheme.secondaryContainer,
                                        contentColor = MaterialTheme.colorScheme.primary
                                    )
                                ) { Text(text = "Mark as all read") }
                            }
                            Button(
                                onClick = {
                                    viewModel.deleteNotifications(null)
                                }, colors = ButtonDefaults.buttonColors(
                                    containerColor = MaterialTheme.colorScheme.secondaryContainer,
                                    contentColor = MaterialTheme.colorScheme.primary
                                )
                            ) { Text(text = "Clear all notifications") }
                        }
                    }

                }
                // The indicator is declared after the Column inside the Box, so it draws on top of
                // the list, centred at the top edge.
                PullRefreshIndicator(
                    refreshing = isRefreshing,
                    state = state,
                    modifier = Modifier.align(Alignment.TopCenter),
                    backgroundColor = MaterialTheme.colorScheme.background,
                    contentColor = MaterialTheme.colorScheme.onBackground
                )
            }

        }
    )

}
