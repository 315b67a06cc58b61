/*
 * Watches the bottom sheet's offset and, once it settles, sends closed, expanded or half-expanded
 * events tagged with the shown content's type. It sends nothing while no content is set.
 */
package ly.img.editor.base.ui

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow

import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.debounce

import ly.img.editor.base.dock.BottomSheetContent
import androidx.compose.material.ModalBottomSheetValue
import ly.img.editor.compose.bottomsheet.SwipeableV2State
import ly.img.editor.core.event.EditorEvent

/**
 * The opt-in is needed because debounce is marked FlowPreview.
 */
@OptIn(FlowPreview::class)
internal suspend fun collectSheetOffsetChanges(
    swipeableState: SwipeableV2State<ModalBottomSheetValue>,
    bottomSheetContentState: State<BottomSheetContent?>,
    viewModel: EditorUiViewModel,
) {
    // An offset is handled only if no newer one arrives within 16 ms, so frames in the middle of a
    // drag are dropped.
    snapshotFlow { swipeableState.offset }
        .debounce(16)
        .collect { offset ->
            bottomSheetContentState.value?.let { content ->
                if (swipeableState.offset == swipeableState.maxOffset &&
                    swipeableState.targetValue == ModalBottomSheetValue.Hidden
                ) {
                    // This check reads the live offset, not the debounced one. It fires when the
                    // sheet is at maxOffset and its target is Hidden.
                    viewModel.send(EditorEvent.Sheet.OnClosed(content.type))
                }
                if (offset == 0f && swipeableState.currentValue == ModalBottomSheetValue.Expanded) {
                    // Offset 0 means the sheet is fully open.
                    viewModel.send(EditorEvent.Sheet.OnExpanded(content.type))
                }
                // This uses exact float equality. With maxOffset 1600, the offset must be exactly
                // 800.
                if (offset == swipeableState.maxOffset / 2 &&
                    swipeableState.currentValue == ModalBottomSheetValue.HalfExpanded
                ) {
                    viewModel.send(EditorEvent.Sheet.OnHalfExpanded(content.type))
                }
            }
        }
}
