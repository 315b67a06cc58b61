/*
 * Holds the activity and, when invoked as a composable, shows EditTitle.
 */
package net.dallarex.bam

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import net.dallarex.bam.ui.components.EditTitle

internal class EditTitleSlot(
    private val activity: MainActivity
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // The view model is read from the activity on every call to invoke.
        EditTitle(viewModel = activity.viewModel)
    }
}
