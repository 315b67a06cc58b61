/*
 * Wraps AddUrlContentDialog in a full-screen backdrop for an AnimatedVisibility block. A tap that
 * reaches the backdrop clears focus and then sets the view model's add-URL-content flag to false.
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
import net.dallarex.bam.ui.components.AddUrlContentDialog

internal class MainActivityOnCreateAddUrlContent(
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
                    // Focus is cleared before the flag changes, so no field in the URL dialog
                    // stays focused once it is hidden.
                    focusManager.clearFocus()
                    activity.viewModel.setOpenAddUrlContentDialog(false)
                },
            contentAlignment = Alignment.TopStart
        ) {
            AddUrlContentDialog(activity.viewModel)
        } // Box
    }
}
