/*
 * Converts the bottom sheet's drag offset into a visible height in dp, minus the navigation bar,
 * and sends it to the view model together with the timeline-expanded flag.
 */
package ly.img.editor.base.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow

import kotlinx.coroutines.flow.collectLatest

import androidx.compose.material.ModalBottomSheetValue
import ly.img.editor.compose.bottomsheet.SwipeableV2State

/**
 * Collects bottom sheet height changes and informs the viewModel about them
 */
internal suspend fun collectSheetHeightChanges(
    swipeableState: SwipeableV2State<ModalBottomSheetValue>,
    oneDpInPx: Float,
    viewModel: EditorUiViewModel,
    navigationBarHeightPxState: MutableState<Float>,
    timelineExpandedState: MutableState<Boolean>,
) {
    // The snapshot flow emits whenever the offset changes, and a null offset is skipped.
    snapshotFlow { swipeableState.offset }.collectLatest { offset ->
        offset ?: return@collectLatest
        // Visible sheet height, capped at 70% of maxOffset
        val getSheetHeight = (swipeableState.maxOffset - offset).coerceAtMost(swipeableState.maxOffset * 0.7f)
        // Example: maxOffset 2000 and offset 500 give 1500, capped at 1400. A 100 px bar leaves
        // 1300 px, which is 520 dp at 2.5 px per dp.
        val sheetHeightMinusNavBar = (getSheetHeight - navigationBarHeightPxState.value).coerceAtLeast(0f)
        // The bar height and timeline flag are read when the event is sent, so a change to them
        // alone sends no new event.
        viewModel.send(
            Event.OnBottomSheetHeightChange(
                sheetHeightMinusNavBar / oneDpInPx,
                timelineExpandedState.value,
            ),
        )
    }
}
