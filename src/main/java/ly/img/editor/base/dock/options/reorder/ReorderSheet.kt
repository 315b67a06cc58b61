/*
 * Shows the background track's clips as a centered horizontal row that the user can long-press and
 * drag to reorder, under a sheet header whose close action sends a sheet-close event. While a clip
 * is dragged, the swappable list state's swap callback reorders a local mutable copy of the clips.
 * When the drag ends, the clip's index in that copy is compared with its index in the track, and a
 * reorder block event is sent only if they differ. The row starts with an extra keyed item, so
 * lazy-list indexes are one higher than clip indexes.
 */
package ly.img.editor.base.dock.options.reorder

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ly.img.editor.base.R
import ly.img.editor.base.timeline.state.TimelineState
import ly.img.editor.base.ui.BlockEvent
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import ly.img.editor.core.R as CoreR
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.ui.SheetHeader
import ly.img.editor.core.ui.swappable.SwappableItem
import ly.img.editor.core.ui.swappable.rememberSwappableListState

@Composable
fun ReorderSheet(
    timelineState: TimelineState,
    onEvent: (EditorEvent) -> Unit,
) {
    Column {
        SheetHeader(
            title = stringResource(CoreR.string.ly_img_editor_reorder),
            onClose = { onEvent(EditorEvent.Sheet.Close(true)) },
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp, bottom = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(40.dp))
            val listState: LazyListState = rememberLazyListState()

            val backgroundClips = timelineState.dataSource.backgroundTrack.clips

            // The copy is remembered with the track's clip list as its key. It is rebuilt when
            // that list changes, so the row takes the track's current order after an update.
            val clips = remember(backgroundClips) {
                backgroundClips.toMutableStateList()
            }

            // The callback receives lazy-list positions. For example, a swap from list index 3 to
            // list index 1 moves clips[2] to clips[0].
            val swappableListState = rememberSwappableListState(
                listState,
            ) { from, to ->
                // Offset by one for the leading item with key -1
                clips.add(to.index - 1, clips.removeAt(from.index - 1))
            }
            // Holds the key of the dragged clip from drag start to drag end, where it is cleared.
            // The drag-end handler looks up the clip's index in both lists by this key.
            var startKey: Int? = remember { null }
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                state = listState,
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.Center,
            ) {
                // An item with an empty body that occupies lazy-list index 0, under key -1.
                item(key = -1) {
                    SwappableItem(
                        swappableListState = swappableListState,
                        key = -1,
                        Modifier,
                        false,
                    ) {
                    }
                }
                // Each clip is keyed by its id, so the row follows the item through swaps. Suppose
                // the track holds A, B, C and A is dropped after C. The local list becomes B, C,
                // A, so from is 2 and to is 0, and the event carries A's id with 2, its new index.
                // If the clip is dropped back in its old place, both indexes match and nothing is
                // sent.
                items(count = clips.size, key = { clips[it].id }) { i: Int ->
                    SwappableItem(
                        swappableListState = swappableListState,
                        key = clips[i].id,
                    ) { isDragging: Boolean ->
                        val modifier = Modifier.longPressDraggable(onDragStarted = {
                            startKey = it as Int
                        }, onDragEnd = {
                            // Report a reorder only when the dragged clip changed its position
                            val from =
                                clips.indexOfFirst { clip -> clip.id == startKey }
                            val to =
                                backgroundClips.indexOfFirst { clip -> clip.id == startKey }
                            if (from != to) onEvent(BlockEvent.OnReorder(startKey!!, from))
                            startKey = null;
                        })
                        Row(
                            modifier = modifier
                        ) {
                            // While the item is dragged, the thumbnail gets 4 dp of tonal padding
                            // and a 1.1 scale through the graphics layer. Both animate back to 0
                            // dp and 1 on release.
                            val elevation by animateDpAsState(targetValue = if (isDragging) 4.dp else 0.dp)
                            val scale by animateFloatAsState(
                                targetValue = if (isDragging) 1.1f else 1f,
                            )
                            val clip = clips[i]

                            ReorderingThumbnailsView(
                                clip = clip,
                                timelineState = timelineState,
                                tonalPadding = elevation,
                                modifier = Modifier.graphicsLayer {
                                    scaleX = scale;scaleY = scale
                                },
                            )
                            // A 12 dp gap follows every clip except the last, so the row has no
                            // trailing space.
                            if (i < clips.lastIndex) {
                                Spacer(modifier = Modifier.width(12.dp))
                            }
                        }
                    }
                }
            }
            Text(
                text = stringResource(R.string.ly_img_editor_reorder_label),
                modifier = Modifier.padding(top = 16.dp),
                style = MaterialTheme.typography.labelSmall,
            )
            Spacer(modifier = Modifier.height(40.dp))
        }
    }
}
