package ly.img.editor.compose.bottomsheet

import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.runtime.Stable

/**
 * The swipe state of a sheet, read from the [AnchoredDraggableState] that drives it: its [offset] from
 * the top (null until its anchors are known) and the largest offset, where the sheet is hidden.
 */
@Stable
class SwipeableV2State<T>(val anchoredDraggableState: AnchoredDraggableState<T>) {
    val offset: Float?
        get() = anchoredDraggableState.offset.takeUnless { it.isNaN() }

    val maxOffset: Float
        get() = anchoredDraggableState.anchors.maxAnchor().takeUnless { it.isNaN() } ?: 0f

    val currentValue: T
        get() = anchoredDraggableState.currentValue

    val targetValue: T
        get() = anchoredDraggableState.targetValue
}
