/*
 * Shows the invite-acceptance dialog on a full-screen backdrop inside an animated visibility
 * block. A tap that reaches the backdrop drops keyboard focus and sets the accept-invite flag in
 * the activity's view model to false, dismissing the dialog.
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

import net.dallarex.bam.ui.components.GetInviteDialog

class GetInviteDialogContent(
    private val interactionSource: MutableInteractionSource,
    private val focusManager: FocusManager,
    private val activity: MainActivity
) {

    @Composable
    operator fun AnimatedVisibilityScope.invoke(
    ) {
        // The clickable has no indication, so dismissal taps show no ripple.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable(
                    interactionSource = interactionSource,
                    indication = null
                ) {
                    focusManager.clearFocus()
                    activity.viewModel.setOpenAcceptInviteDialog(false)
                },
            contentAlignment = Alignment.TopStart
        ) {
            // The dialog sits at the top-start corner and gets the same view model that the
            // dismiss handler writes to.
            GetInviteDialog(
                viewModel = activity.viewModel
            )
        }
    }
}
