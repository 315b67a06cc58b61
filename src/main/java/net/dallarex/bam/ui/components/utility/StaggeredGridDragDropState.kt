/*
 * Tracks a long-press drag inside a LazyStaggeredGrid. The calls come in order: onDragStart picks
 * the visible item under the press, onDrag runs for each movement, and onDragInterrupted runs when
 * the drag ends or is cancelled. onDrag swaps the item with any other visible item its centre
 * enters, and otherwise sends the distance past the viewport to scrollChannel. draggingItemOffset
 * is the translation to draw on the dragged item, while previousIndexOfDraggedItem and
 * previousItemOffset drive the animation that settles the dropped item.
 */
package net.dallarex.bam.ui.components.utility

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.spring
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemInfo
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.toOffset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * The drag-to-sort state of the content grid: which item a long press picked up, how far it was
 * dragged, and onMove for each item it crosses (isDragAcross = true) and for where it was dropped
 * (false). Dragging past the grid's edges scrolls it through scrollChannel.
 */
class StaggeredGridDragDropState internal constructor(
    private val state: LazyStaggeredGridState,
    private val scope: CoroutineScope,
    private val onMove: (Int, Int, Boolean) -> Unit,
) {
    /**
     * This is null while no drag is in progress. During a drag it follows the item to each index
     * it swaps into.
     */
    var draggingItemIndex by mutableStateOf<Int?>(null)
        private set

    /**
     * A rendezvous channel: trySend succeeds only while a receiver is waiting, so a scroll amount
     * sent with no receiver is dropped rather than queued.
     */
    internal val scrollChannel = Channel<Float>()

    private var startIndex: Int? = null
    private var draggingItemDraggedDelta by mutableStateOf(Offset.Zero)
    private var draggingItemInitialOffset by mutableStateOf(Offset.Zero)

    /**
     * The drawn position minus the laid-out position. For example, an item that started at y 300
     * and was dragged 120 down is drawn at y 420; if a swap has moved its slot to y 400, the
     * offset is 20. An item that is not visible gets zero.
     */
    internal val draggingItemOffset: Offset
        get() = draggingItemLayoutInfo?.let { item ->
            draggingItemInitialOffset + draggingItemDraggedDelta - item.offset.toOffset()
        } ?: Offset.Zero

    private val draggingItemLayoutInfo: LazyStaggeredGridItemInfo?
        get() = state.layoutInfo.visibleItemsInfo.firstOrNull { it.index == draggingItemIndex }

    internal var previousIndexOfDraggedItem by mutableStateOf<Int?>(null)
        private set
    internal var previousItemOffset = Animatable(Offset.Zero, Offset.VectorConverter)
        private set

    /**
     * Both edges are inclusive, and the point is truncated to whole pixels before the check.
     */
    private fun LazyStaggeredGridItemInfo.contains(point: Offset) =
        point.x.toInt() in offset.x..(offset.x + size.width) && point.y.toInt() in offset.y..(offset.y + size.height)

    internal fun onDragStart(offset: Offset) {
        // A press on no visible item leaves every field null, so the onDrag calls that follow
        // return early.
        state.layoutInfo.visibleItemsInfo.firstOrNull { it.contains(offset) }?.also {
            draggingItemIndex = it.index
            startIndex = it.index
            draggingItemInitialOffset = it.offset.toOffset()
        }
    }

    internal fun onDragInterrupted() {
        val index = draggingItemIndex
        val start = startIndex
        if (index != null) {
            // The final move is reported only when the index changed. A drag from 2 dropped at 5
            // calls onMove(2, 5, false).
            if (start != null && start != index) onMove(start, index, false)
            previousIndexOfDraggedItem = index
            // This is read before the fields are reset below, because after the reset it would be
            // zero.
            val startOffset = draggingItemOffset
            scope.launch {
                previousItemOffset.snapTo(startOffset)
                // The dropped item springs from where it was drawn back to its slot, then the
                // marker is cleared.
                previousItemOffset.animateTo(Offset.Zero, spring(stiffness = Spring.StiffnessMediumLow, visibilityThreshold = Offset.VisibilityThreshold))
                previousIndexOfDraggedItem = null
            }
        }
        draggingItemDraggedDelta = Offset.Zero
        draggingItemIndex = null
        startIndex = null
        draggingItemInitialOffset = Offset.Zero
    }

    internal suspend fun onDrag(change: PointerInputChange, offset: Offset) = dragContainerDrag(change, offset)

    internal fun onDrag(offset: Offset) {
        // The delta keeps adding up even while the dragged item is scrolled out of view.
        draggingItemDraggedDelta += offset
        val draggingItem = draggingItemLayoutInfo ?: return
        val startOffset = draggingItem.offset.toOffset() + draggingItemOffset
        // The dragged item's centre, taken from where it is drawn, decides the swap target.
        val middleOffset = startOffset + Offset(draggingItem.size.width / 2f, draggingItem.size.height / 2f)
        val targetItem = state.layoutInfo.visibleItemsInfo.find { it.index != draggingItem.index && it.contains(middleOffset) }
        if (targetItem != null) {
            onMove(draggingItem.index, targetItem.index, true)
            // Only the index moves; the initial offset and the delta stay, so draggingItemOffset
            // stays correct once the item sits in its new slot.
            draggingItemIndex = targetItem.index
        } else {
            // The sign of the total drag picks the edge. Dragging down past the end gives a
            // positive amount: a top at 900 with height 200 against a viewport end of 1000 gives
            // 100. Dragging up above the start gives a negative amount.
            val overscroll = when {
                draggingItemDraggedDelta.y > 0 ->
                    (startOffset.y + draggingItem.size.height - state.layoutInfo.viewportEndOffset).coerceAtLeast(0f)
                draggingItemDraggedDelta.y < 0 ->
                    (startOffset.y - state.layoutInfo.viewportStartOffset).coerceAtMost(0f)
                else -> 0f
            }
            if (overscroll != 0f) scrollChannel.trySend(overscroll)
        }
    }
}
