/*
 * Draws a full-screen backdrop with AddTextContentDialog on it, for use inside an
 * AnimatedVisibility block. A tap that reaches the backdrop clears focus and then sets the view
 * model's add-text-content flag to false, which hides the dialog.
 */
package net.dallarex.bam

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import net.dallarex.bam.ui.components.AddTextContentDialog

internal class MainActivityOnCreateAddTextContent(
    private val interactionSource: MutableInteractionSource,
    private val focusManager: FocusManager,
    private val activity: MainActivity,
) {

    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable(interactionSource = interactionSource, indication = null) {
                    // Focus is cleared before the flag changes, so no text field inside the dialog
                    // keeps focus while it hides.
                    focusManager.clearFocus()
                    activity.viewModel.setOpenAddTextContentDialog(false)
                },
            contentAlignment = Alignment.TopStart
        ) {
            // The dialog gets the activity's view model, so it reads and writes the same state
            // that this backdrop changes.
            AddTextContentDialog(activity.viewModel)
        } // Box
    }
}
