/*
 * Launches a coroutine in the given scope that hides the bottom sheet, returning without waiting
 * for it.
 */
package net.dallarex.bam

import androidx.compose.material3.BottomSheetScaffoldState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun hideBottomSheet(
    scope: CoroutineScope,
    state: BottomSheetScaffoldState
) {
    scope.launch {
        state.bottomSheetState.hide()
    }
}
