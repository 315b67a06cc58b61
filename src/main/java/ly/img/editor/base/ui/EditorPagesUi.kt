/*
 * Shows the document's pages as a fading two-column grid of thumbnails, with an add-page tile at
 * the end, and sends every user action out through onEvent. A null state hides the grid. The last
 * non-null state is kept so the content still has data while it fades out. Each page tile reports
 * its measured height when bound so a thumbnail can be made for it, shows a spinner only after a
 * short wait, and fades the thumbnail in once it is present. One click selects a page, a quick
 * second click switches to edit mode, and the last tile asks for a new page.
 */
package ly.img.editor.base.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.state.EditorViewMode
import ly.img.editor.core.theme.surface1
import ly.img.editor.core.theme.surface3
import ly.img.editor.core.ui.iconpack.IconPack
import ly.img.editor.core.ui.iconpack.add
import ly.img.editor.core.ui.utils.animateItemPlacement

/**
 * The modifier goes on the animated container, not on the grid, so it also fades in and out with
 * the grid.
 */
@Composable
fun EditorPagesUi(
    modifier: Modifier,
    state: EditorPagesState?,
    onEvent: (EditorEvent) -> Unit,
) {
    // Cache the state to prevent empty grid flash during exit animation
    var cachedState by remember { mutableStateOf(state) }

    // Update cached state whenever a new value is provided
    LaunchedEffect(state) {
        // Null values are skipped on purpose so that cachedState keeps the last real state after
        // state turns null.
        if (state != null) {
            cachedState = state
        }
    }

    AnimatedVisibility(
        visible = state != null,
        modifier = modifier,
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        // If the initial state was null, cachedState is still null in the first composition after
        // state turns non-null, because the effect runs after composition. The content returns
        // early for that frame and draws on the next recomposition.
        val currentState = cachedState ?: return@AnimatedVisibility
        Box(
            Modifier.background(MaterialTheme.colorScheme.surface1),
        ) {
            // Remembering the shapes keeps the same instances across recompositions.
            val thumbnailShape = remember { RoundedCornerShape(12.dp) }
            val cardShape = remember { RoundedCornerShape(18.dp) }

            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier
                    .fillMaxSize(),
                contentPadding = PaddingValues(24.dp, 24.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp),
                horizontalArrangement = Arrangement.spacedBy(20.dp),
            ) {
                // The grid has one more item than there are pages. With 3 pages, indices 0 to 2
                // are pages and index 3 is the add tile. The key joins sessionId with the page's
                // block. For the add tile, getOrNull gives null, so its key ends in "null". A new
                // sessionId gives every item a new key, which drops all remembered per-item state.
                items(
                    count = currentState.pages.size + 1,
                    key = { index -> "${currentState.sessionId}${currentState.pages.getOrNull(index)?.block}" },
                ) { index ->
                    if (index < currentState.pages.size) {
                        val page = currentState.pages[index]
                        // The flag is remembered per item key. It stays true once set, so later
                        // rebinds do not wait again.
                        var loadingDelayPassed by remember { mutableStateOf(false) }

                        // The height starts at 0 and holds the thumbnail box's pixel height once
                        // onSizeChanged reports it.
                        val imageHeight = remember { mutableStateOf(0) }
                        // The effect restarts whenever the page or the measured height changes.
                        // Bind is therefore sent with height 0 first and again with the real
                        // height. A restart during the delay cancels and restarts the wait.
                        LaunchedEffect(page, imageHeight.value) {
                            onEvent(Event.OnPagesModePageBind(page, imageHeight.value))
                            if (!loadingDelayPassed) {
                                delay(LOADING_APPEAR_DELAY)
                                loadingDelayPassed = true
                            }
                        }

                        Column(
                            modifier = Modifier
                                .animateItemPlacement()
                                .fillMaxWidth(),
                        ) {
                            // Unselected pages get a transparent border of the same 3 dp width, so
                            // selecting a page does not change the tile's size.
                            val borderColor =
                                if (page == currentState.selectedPage) {
                                    MaterialTheme.colorScheme.primary
                                } else {
                                    Color.Transparent
                                }
                            Box(
                                modifier =
                                Modifier
                                    .padding(2.dp)
                                    .fillMaxWidth()
                                    .border(width = 3.dp, color = borderColor, cardShape),
                            ) {
                                // The pair holds how many clicks are in the current sequence and
                                // the time of the last click in milliseconds. It starts as (0, 0).
                                var clickData by remember { mutableStateOf(0 to 0L) }
                                Card(
                                    // A single click selects the page, a quick second click switches to edit mode
                                    onClick = {
                                        var (clickCount, time) = clickData
                                        val newTime = System.currentTimeMillis()
                                        val delay = newTime - time
                                        if (delay < DOUBLE_CLICK_DELAY && clickCount == 1) {
                                            // Trace: a click at 1000 ms has a gap of 1000 or more,
                                            // so the count resets, newCount is 1, and the page is
                                            // selected. A click at 1150 ms has a gap of 150 with
                                            // count 1, so edit mode is set and the count becomes
                                            // 2. A click at 1300 ms has count 2, so nothing
                                            // happens. A click at 1600 ms has a gap of 300, which
                                            // starts a new sequence.
                                            onEvent(EditorEvent.SetViewMode(EditorViewMode.Edit()))
                                        } else if (delay >= DOUBLE_CLICK_DELAY) {
                                            // A slow click starts a new sequence, so it selects
                                            // instead of entering edit mode.
                                            clickCount = 0
                                        }
                                        val newCount = clickCount + 1
                                        if (newCount == 1) {
                                            // Selection and the page index are sent only for the
                                            // first click of a sequence. The page index is the
                                            // grid index.
                                            onEvent(Event.OnPagesModePageSelectionChange(page))
                                            onEvent(Event.OnPage(index))
                                        }
                                        clickData = newCount to newTime
                                    },
                                    modifier =
                                    Modifier
                                        .padding(6.dp)
                                        .fillMaxWidth()
                                        .aspectRatio(currentState.pageAspectRatio),
                                    shape = thumbnailShape,
                                    elevation =
                                    CardDefaults.cardElevation(
                                        defaultElevation = 2.dp,
                                        pressedElevation = 2.dp,
                                    ),
                                ) {
                                    // Each size change writes the pixel height into imageHeight,
                                    // which restarts the bind effect above.
                                    Box(
                                        modifier =
                                        Modifier
                                            .fillMaxWidth()
                                            .aspectRatio(currentState.pageAspectRatio)
                                            .onSizeChanged { imageHeight.value = it.height },
                                        contentAlignment = Alignment.Center,
                                    ) {
                                        // A thumbnail that arrives within LOADING_APPEAR_DELAY
                                        // never shows a spinner. After that delay, the spinner
                                        // shows until a thumbnail is set.
                                        if (loadingDelayPassed && page.thumbnail == null) {
                                            CircularProgressIndicator(
                                                modifier = Modifier.size(40.dp),
                                                color = MaterialTheme.colorScheme.primary,
                                            )
                                        }

                                        // The thumbnail fades in and out over
                                        // FADE_ANIMATION_DURATION. The spinner underneath is
                                        // removed as soon as thumbnail becomes non-null.
                                        androidx.compose.animation.AnimatedVisibility(
                                            visible = page.thumbnail != null,
                                            enter = fadeIn(tween(FADE_ANIMATION_DURATION)),
                                            exit = fadeOut(tween(FADE_ANIMATION_DURATION)),
                                        ) {
                                            // The null check is repeated because this content
                                            // stays composed during the exit fade, when thumbnail
                                            // is already null.
                                            page.thumbnail?.let { thumbnail ->
                                                Image(
                                                    bitmap = thumbnail.asImageBitmap(),
                                                    contentDescription = null,
                                                    modifier =
                                                    Modifier
                                                        .fillMaxWidth()
                                                        .aspectRatio(currentState.pageAspectRatio),
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                            // Page labels are 1-based, so index 0 shows "1". The colour follows
                            // the same selection test as the border.
                            Text(
                                text = (index + 1).toString(),
                                modifier =
                                Modifier
                                    .padding(top = 12.dp)
                                    .align(Alignment.CenterHorizontally),
                                color =
                                if (page == currentState.selectedPage) {
                                    MaterialTheme.colorScheme.primary
                                } else {
                                    MaterialTheme.colorScheme.onSurface
                                },
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                    } else {
                        // This tile only appears at index equal to pages.size, so OnAddPage gets
                        // the page count. With 3 pages, it sends OnAddPage(3). The lambda is
                        // remembered per onEvent and index.
                        Card(
                            onClick = remember(onEvent, index) { { onEvent(Event.OnAddPage(index)) } },
                            modifier =
                            Modifier
                                .padding(8.dp)
                                .fillMaxWidth()
                                .animateItemPlacement()
                                .aspectRatio(currentState.pageAspectRatio),
                            shape = thumbnailShape,
                            colors = CardDefaults.cardColors(containerColor = Color.Transparent),
                            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
                        ) {
                            Box(modifier = Modifier.fillMaxSize()) {
                                // The 8 dp padding inside the 40 dp background leaves a 24 dp
                                // icon, tinted primary, on a rounded surface3 square.
                                Image(
                                    imageVector = IconPack.add,
                                    contentDescription = null,
                                    modifier =
                                    Modifier
                                        .size(40.dp)
                                        .align(Alignment.Center)
                                        .background(MaterialTheme.colorScheme.surface3, thumbnailShape)
                                        .padding(8.dp),
                                    colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.primary),
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Milliseconds a page tile waits before it may show its loading spinner.
 */
private const val LOADING_APPEAR_DELAY = 300L
/**
 * Largest gap in milliseconds between two clicks for the second to count as a double click.
 */
private const val DOUBLE_CLICK_DELAY = 200L
/**
 * Fade length in milliseconds. It is an Int because tween takes an Int duration.
 */
private const val FADE_ANIMATION_DURATION = 200
