/*
 * Function object that hides the debug bottom sheet by clearing its flag.
 */
package ly.img.editor

import androidx.compose.runtime.MutableState

internal class DismissDebugMenuAction(private val showBottomSheet: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showBottomSheet.value = false
    }
}
