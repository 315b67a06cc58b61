package ly.img.editor.core.ui.swappable

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import androidx.compose.foundation.lazy.LazyListState

/**
 * State for handling swapping items within LazyColumn.
 *
 * @param lazyListState [LazyListState] provided from LazyColumn component.
 * @param dragHandlerSize The amount of the item's height can be dragged beyond the current position.
 */
@Composable
fun rememberSwappableListState(
    lazyListState: LazyListState,
    dragHandlerSize: Dp = 60.dp,
    swapSpeed: Float = 0.05f,
    onMove: (from: LazyListItemInfo, to: LazyListItemInfo) -> Unit
): SwappableListState {
    val dragHandlerSizePx: Float = with(LocalDensity.current) { dragHandlerSize.toPx() }
    val scope = rememberCoroutineScope()
    // The state reads the latest onMove, so a new lambda on each recomposition does not rebuild
    // it.
    val onMoveState = rememberUpdatedState(onMove)
    return remember(scope, lazyListState, dragHandlerSize, swapSpeed) {
        SwappableListState(
            lazyListState = lazyListState,
            scope = scope,
            onMove = onMoveState,
            dragHandlerSize = dragHandlerSizePx,
            swapSpeed = swapSpeed
        )
    }
}

/**
 * The start is always 0. The end is the viewport end offset, which already includes trailing
 * padding: an end offset of 800 gives (0, 800).
 */
internal fun LazyListLayoutInfo.getContentOffset(): Pair<Int, Int> {
    return 0 to viewportEndOffset
}

/**
 * The drag state of a lazy list whose items the user swaps by dragging: the dragged item follows the
 * pointer, and [onMove] moves it each time its middle passes the middle of another item.
 */
class SwappableListState internal constructor(
    val lazyListState: LazyListState,
    private val scope: CoroutineScope,
    private val onMove: State<(from: LazyListItemInfo, to: LazyListItemInfo) -> Unit>,
    private val dragHandlerSize: Float,
    private val swapSpeed: Float,
) {
    /**
     * The key of the dragged item, null while none is dragged.
     */
    var draggingItemKey by mutableStateOf<Any?>(null)
        private set

    private var draggingItemInitialOffset by mutableFloatStateOf(0f)
    private var draggingDelta by mutableFloatStateOf(0f)
    private val fixedKeys = mutableSetOf<Any>()

    private val isVertical: Boolean
        get() = lazyListState.layoutInfo.orientation == Orientation.Vertical

    private val draggingItem: LazyListItemInfo?
        get() = lazyListState.layoutInfo.visibleItemsInfo.firstOrNull { it.key == draggingItemKey }

    /**
     * How far the dragged item is drawn from its place in the list.
     */
    val draggingItemDisplacement: Float
        get() = draggingItem?.let { draggingItemInitialOffset + draggingDelta - it.offset } ?: 0f

    internal fun setFixed(key: Any, fixed: Boolean) {
        if (fixed) fixedKeys += key else fixedKeys -= key
    }

    fun onDragStart(key: Any) {
        val item = lazyListState.layoutInfo.visibleItemsInfo.firstOrNull { it.key == key } ?: return
        draggingItemKey = key
        draggingItemInitialOffset = item.offset.toFloat()
        draggingDelta = 0f
    }

    fun onDrag(offset: Offset) {
        val item = draggingItem ?: return
        draggingDelta += if (isVertical) offset.y else offset.x
        val start = draggingItemInitialOffset + draggingDelta
        val middle = start + item.size / 2f
        val target = lazyListState.layoutInfo.visibleItemsInfo.firstOrNull {
            it.key != item.key && it.key !in fixedKeys && middle.toInt() in it.offset..(it.offset + it.size)
        }
        if (target != null) {
            onMove.value(item, target)
        }
        val (contentStart, contentEnd) = lazyListState.layoutInfo.getContentOffset()
        val end = start + item.size
        val overscroll = when {
            start < contentStart + dragHandlerSize -> start - (contentStart + dragHandlerSize)
            end > contentEnd - dragHandlerSize -> end - (contentEnd - dragHandlerSize)
            else -> 0f
        }
        if (overscroll != 0f) {
            scope.launch { lazyListState.scrollBy(overscroll * swapSpeed) }
        }
    }

    fun onDragEnd() {
        draggingItemKey = null
        draggingDelta = 0f
    }
}

/**
 * The scope of a [SwappableItem]'s content.
 */
class SwappableItemScope internal constructor(
    private val state: SwappableListState,
    private val key: Any,
) {
    /**
     * Drags the item after a long press; [onDragStarted] gets the item's key.
     */
    fun Modifier.longPressDraggable(
        onDragStarted: (Any) -> Unit = {},
        onDragEnd: () -> Unit = {},
    ): Modifier = pointerInput(state, key) {
        detectDragGesturesAfterLongPress(
            onDragStart = {
                state.onDragStart(key)
                onDragStarted(key)
            },
            onDrag = { change, dragAmount ->
                change.consume()
                state.onDrag(dragAmount)
            },
            onDragEnd = {
                state.onDragEnd()
                onDragEnd()
            },
            onDragCancel = {
                state.onDragEnd()
                onDragEnd()
            },
        )
    }
}

/**
 * An item of a swappable lazy list with [key]; the dragged one is drawn over the others where the
 * pointer holds it. An item that is not [dragEnabled] keeps its place.
 */
@Composable
fun LazyItemScope.SwappableItem(
    swappableListState: SwappableListState,
    key: Any,
    modifier: Modifier = Modifier,
    dragEnabled: Boolean = true,
    content: @Composable SwappableItemScope.(isDragging: Boolean) -> Unit,
) {
    DisposableEffect(swappableListState, key, dragEnabled) {
        swappableListState.setFixed(key, !dragEnabled)
        onDispose { swappableListState.setFixed(key, false) }
    }
    val isDragging = swappableListState.draggingItemKey == key
    val itemScope = remember(swappableListState, key) { SwappableItemScope(swappableListState, key) }
    val draggingModifier = if (isDragging) {
        Modifier
            .zIndex(1f)
            .graphicsLayer {
                val displacement = swappableListState.draggingItemDisplacement
                if (swappableListState.lazyListState.layoutInfo.orientation == Orientation.Vertical) {
                    translationY = displacement
                } else {
                    translationX = displacement
                }
            }
    } else {
        Modifier.animateItem()
    }
    Box(modifier = modifier.then(draggingModifier)) {
        itemScope.content(isDragging)
    }
}
