/*
 * Builds the content of one lazy-list row for a given position, and is passed to a lazy list in
 * place of a composable lambda. The item at that position is cast to LazyListObject. When
 * isMyContent is true, the row can be swiped and shows a colored background with an edit icon.
 * Otherwise it shows a row that cannot be swiped, plus an optional horizontal pager of the item's
 * preview items. All rows share listItemSelection, so pressing a row dims only that row. A long
 * press schedules a reset of the swipe state on scope and then opens the view model's dialog for
 * the item.
 */
package net.dallarex.bam.ui.components.utility

import android.content.Context

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import net.dallarex.bam.data.constants.models.localModels.Album
import net.dallarex.bam.data.constants.models.localModels.LazyListObject
import net.dallarex.bam.data.constants.models.localModels.Tag
import net.dallarex.bam.ui.components.ScreenData
import net.dallarex.bam.viewModels.MainViewModel

// Draws one row of the lazy column for the item at the given position.
class ItemContentLambda(
    private val items: List<Any>,
    private val miniView: Boolean?,
    private val isMyContent: Boolean?,
    private val currentScreen: String,
    private val rowHeight: Dp,
    private val rowPadding: PaddingValues,
    private val listItemSelection: MutableState<Any?>,
    private val onClick: () -> Unit,
    private val scope: CoroutineScope,
    private val viewModel: MainViewModel,
    private val showTeamAlbums: Boolean,
    private val context: Context,
    private val showArrow: Boolean?,
    private val contentScale: ContentScale,
    private val modifier: Modifier
) : @Composable LazyItemScope.(position: Int) -> Unit {
    /**
     * Compose calls this once for each position it lays out, and the LazyItemScope receiver
     * arrives as the first argument. Every swipe and pager state is remembered inside this call,
     * so each row keeps its own state.
     */
    @Composable
    override fun invoke(itemScope: LazyItemScope, position: Int) {
        // Every element of items must be a LazyListObject and position must lie within bounds;
        // otherwise the cast or the index lookup throws during composition.
        val item = items[position] as LazyListObject

        // With miniView true, items whose disabled flag is true are hidden, and a null flag counts
        // as enabled. With miniView false, every item is drawn. With miniView null, neither test
        // passes and the row composes nothing.
        if ((miniView == true && item.disabled != true) ||
                miniView == false) {

            // A swipe settles into a dismissed value once it passes a quarter of the row width;
            // for example, a 400 px wide row commits after 100 px of travel.
            val dismissState = rememberSwipeToDismissBoxState(positionalThreshold = { totalDistance ->
                totalDistance * 0.25f
            })

            // A false or null isMyContent both fall through to the branch below, which cannot be
            // swiped.
            if (isMyContent == true) {
                // Only real albums of the "My content" screen can be swiped
                val swipeEnabled = currentScreen == ScreenData.MyContent.route && item.id != "favorites" &&
                        item.id != "uncategorized"
                // Swipes toward the end use the same screen and id rule as swipes toward the
                // start, so both directions are enabled or disabled together.
                val swipeEnabledStart = currentScreen == ScreenData.MyContent.route && item.id != "favorites" &&
                        item.id != "uncategorized"
                // The background lambda reads dismissState.targetValue, so it recomposes as the
                // drag crosses the threshold and the color, icon and padding follow the direction
                // being swiped.
                SwipeToDismissBox(
                    state = dismissState,
                    backgroundContent = {
                        val color =
                            when (dismissState.targetValue) {
                                // At rest the background is transparent, so nothing shows behind
                                // an unswiped row.
                                SwipeToDismissBoxValue.Settled -> Color.Transparent
                                // colorAlpha below fades toward the chosen color over 500 ms at a
                                // linear pace instead of jumping.
                                SwipeToDismissBoxValue.StartToEnd -> MaterialTheme.colorScheme.primary
                                SwipeToDismissBoxValue.EndToStart -> MaterialTheme.colorScheme.secondary
                            }
                        val colorAlpha by animateColorAsState(
                            targetValue = color,
                            animationSpec = tween(
                                durationMillis = 500,
                                delayMillis = 0,
                                easing = LinearEasing
                            ),
                            label = ""
                        )
                        val icon =
                            when (dismissState.targetValue) {
                                // Only a start-to-end swipe shows an icon; an end-to-start swipe
                                // shows only the secondary color.
                                SwipeToDismissBoxValue.StartToEnd -> Icons.Default.Edit
                                else -> null
                            }
                        val alignment =
                            when (dismissState.targetValue) {
                                // The icon sits at the start edge, which is the side a
                                // start-to-end swipe uncovers.
                                SwipeToDismissBoxValue.StartToEnd -> Alignment.CenterStart
                                else -> Alignment.CenterStart
                            }
                        val padding =
                            when (dismissState.targetValue) {
                                // This padding is applied inside the icon's circular background,
                                // so the circle grows 18 dp on the given side.
                                SwipeToDismissBoxValue.StartToEnd -> PaddingValues(start = 18.dp)
                                else -> PaddingValues(end = 18.dp)
                            }
                        Box(
                            Modifier
                                .fillMaxSize()
                                .background(colorAlpha),
                            contentAlignment = alignment
                        ) {
                            // When no icon is chosen, the box shows only the animated color.
                            if (icon != null) {
                                icon.let {
                                    // The circle behind the icon uses the raw color rather than
                                    // colorAlpha, so the circle switches at once while the box
                                    // behind it fades.
                                    Icon(
                                        it,
                                        contentDescription = "Localized description",
                                        modifier = Modifier
                                            .padding(horizontal = 8.dp)
                                            .background(
                                                color,
                                                shape = CircleShape
                                            )
                                            .padding(
                                                padding
                                            )
                                    )
                                }
                            }
                        }
                    },
                    enableDismissFromEndToStart = swipeEnabled,
                    enableDismissFromStartToEnd = swipeEnabledStart
                ) {
                    // This row has the fixed height rowHeight; the row in the other branch sizes
                    // itself to its content.
                    Row(
                        modifier = Modifier
                            .animateContentSize()
                            .height(rowHeight)
                            .padding(rowPadding)
                            .pointerInput(Unit) {
                                // The row is dimmed only while it is pressed. tryAwaitRelease
                                // suspends until the finger lifts or the press is cancelled, and
                                // then the selection is cleared.
                                detectTapGestures(
                                    onPress = {
                                        // Increase opacity of child on press
                                        listItemSelection.value = item
                                        tryAwaitRelease()
                                        // Restore if item was released early
                                        listItemSelection.value = null
                                    }
                                )
                            }
                            .combinedClickable(
                                onClick = {
                                    onClick()
                                },
                                onLongClick = {
                                    if (item is Album) {
                                        // The reset is launched only while the scope is still
                                        // active, because launching into a cancelled scope would
                                        // not run it.
                                        if (scope.isActive) {
                                            scope.launch {
                                                // reset is a suspending animation back to Settled,
                                                // so a row that was half swiped springs back while
                                                // the dialog opens.
                                                dismissState.reset()
                                            }
                                        }
                                        // launch returns at once, so the dialog is opened without
                                        // waiting for the reset animation to finish.
                                        viewModel.openDialog(item)
                                    } else if (item is Tag){
                                        // In this branch tags also react to a long press; other
                                        // item types ignore it.
                                        if (scope.isActive) {
                                            scope.launch {
                                                dismissState.reset()
                                            }
                                        }
                                        viewModel.openDialog(item)
                                    }
                                }
                            ),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The content is drawn at 40% opacity while this row is the shared pressed
                        // selection; the comparison uses ==, so an equal item in another row would
                        // dim too.
                        LazyColumnDesignItems(
                            alpha = if (listItemSelection.value == item) { 0.4f }
                            else { 1f },
                            item = item,
                            useFavIcon = true,
                            clickTagOverlay = false,
                            viewModel = viewModel
                        )
                        // The weighted spacer takes up the remaining width, which keeps the item
                        // content against the start edge.
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            } else {
                // The column stacks the row and the optional preview pager with 2 dp gaps;
                // animateContentSize animates the height change when the pager appears or
                // disappears.
                Column(
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                    modifier = Modifier
                        .animateContentSize()
                ) {
                    // Both swipe directions are disabled, so the box only wraps the row, while the
                    // long press below can still reset dismissState.
                    SwipeToDismissBox(
                        dismissState,
                        backgroundContent = { },
                        enableDismissFromEndToStart = false,
                        enableDismissFromStartToEnd = false
                    ) {
                        // This row has no fixed height, so it takes the height of
                        // LazyColumnDesignItems plus rowPadding.
                        Row(
                            modifier = Modifier
                                .padding(rowPadding)
                                .pointerInput(Unit) {
                                    // The press handling matches the swipeable branch: the item is
                                    // selected on press and cleared once tryAwaitRelease returns.
                                    detectTapGestures(
                                        onPress = {
                                            // Increase opacity of child on press
                                            listItemSelection.value = item
                                            tryAwaitRelease()
                                            // Restore if item was released early
                                            listItemSelection.value = null
                                        }
                                    )
                                }
                                .combinedClickable(
                                    onClick = {
                                        onClick()
                                    },
                                    onLongClick = {
                                        if (item is Album) {
                                            // Here only albums react to a long press; a long press
                                            // on a tag does nothing.
                                            if (scope.isActive) {
                                                scope.launch {
                                                    dismissState.reset()
                                                }
                                            }
                                            viewModel.openDialog(item)
                                        }
                                    }
                                ),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Unlike the swipeable branch, this call passes showArrow through and
                            // sets sharedWithMe to false explicitly.
                            LazyColumnDesignItems(
                                alpha = if (listItemSelection.value == item) {
                                    0.4f
                                } else {
                                    1f
                                },
                                item = item,
                                sharedWithMe = false,
                                showArrow = showArrow,
                                useFavIcon = true,
                                clickTagOverlay = false,
                                viewModel = viewModel
                            )
                            Spacer(modifier = Modifier.weight(1f))
                        }
                    }

                    // preview items for team albums
                    if ((item.previewItems != null) && showTeamAlbums) {
                        // The pager state is remembered separately for each row and starts on the
                        // first preview.
                        val thisRowsPagerState = rememberPagerState(initialPage = 0) {
                            // The page count lambda falls back to zero pages if previewItems is
                            // null when the count is read.
                            item.previewItems?.size ?: 0
                        }
                        Row {
                            // Each page takes the pager width minus 263 dp of padding; for
                            // example, a 360 dp wide pager gives 97 dp pages, with the next page
                            // starting 8 dp later.
                            HorizontalPager(
                                state = thisRowsPagerState,
                                // Large end padding leaves room to hint at the next page
                                contentPadding = PaddingValues(start = 8.dp, end = 255.dp),
                                // Add 8.dp padding between items
                                pageSpacing = 8.dp,
                                modifier = Modifier.fillMaxWidth(),
                                // Align children (pages) to the top vs their default (center)
                                verticalAlignment = Alignment.Top
                            ) { index ->
                                LazyColumnDesignItems(
                                    alpha = if (listItemSelection.value == item) {
                                        // The check compares the parent item, so all of a row's
                                        // preview pages dim together while that row is pressed.
                                        0.4f
                                    } else {
                                        1f
                                    },
                                    item = item.previewItems!![index],
                                    size = 32.dp,
                                    forceSharedWithMe = false,
                                    showArrow = false,
                                    background = false,
                                    useFavIcon = true,
                                    clickTagOverlay = false,
                                    paddingVals = PaddingValues(4.dp),
                                    viewModel = viewModel
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
