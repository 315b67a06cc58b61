/*
 * Holds the activity and, when invoked as a composable, shows EditTextContentDialog.
 */
package net.dallarex.bam

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import net.dallarex.bam.ui.components.EditTextContentDialog

internal class EditTextContentSlot(
    private val activity: MainActivity
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // The view model is read from the activity on every call to invoke.
        EditTextContentDialog(viewModel = activity.viewModel)
    }
}
