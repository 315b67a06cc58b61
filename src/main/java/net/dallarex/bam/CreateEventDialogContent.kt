/*
 * Shows the create-event dialog on a full-screen backdrop inside an animated visibility block. Any
 * tap that reaches the backdrop clears keyboard focus, then sets the create-event flag in the
 * activity's view model to false to close the dialog.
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

import net.dallarex.bam.ui.CreateEventDialog
import net.dallarex.bam.utility.LogUtils

class CreateEventDialogContent(
    private val interactionSource: MutableInteractionSource,
    private val focusManager: FocusManager,
    private val activity: MainActivity,
) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke(
    ) {
        LogUtils.debug("whatThefucking", "fuck dude?")
        // With a null indication, backdrop taps draw no ripple, and the caller's interaction
        // source still records those presses.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable(
                    interactionSource = interactionSource,
                    indication = null
                ) {
                    // Focus is cleared first so no field inside the dialog stays focused after it
                    // closes.
                    focusManager.clearFocus()
                    activity.viewModel.setOpenCreateEventDialog(false)
                },
            contentAlignment = Alignment.TopStart
        ) {
            CreateEventDialog(
                viewModel = activity.viewModel
            )
        }
    }
}
