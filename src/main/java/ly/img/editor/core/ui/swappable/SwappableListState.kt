package ly.img.editor.core.ui.swappable

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import ly.img.editor.compose.foundation.lazy.LazyListState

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
 * The start is always 0. The end includes trailing padding: an end offset of 800 with 16 padding
 * gives (0, 816).
 */
internal fun LazyListLayoutInfo.getContentOffset(): Pair<Int, Int> {
    return 0 to (viewportEndOffset + afterContentPadding)
}
