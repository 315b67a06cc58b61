/*
 * Hosts the team invite dialog over a full-screen backdrop within an animated visibility block. A
 * tap on the backdrop clears focus and then sets the team-invite flag in the view model to false,
 * closing the dialog. All of its state goes through the activity's view model.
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

import net.dallarex.bam.ui.components.TeamInviteDialog

class TeamInviteDialogContent(
    private val interactionSource: MutableInteractionSource,
    private val focusManager: FocusManager,
    private val activity: MainActivity
) {
    
    @Composable
    operator fun AnimatedVisibilityScope.invoke(
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable(
                    interactionSource = interactionSource,
                    indication = null
                ) {
                    focusManager.clearFocus()
                    // This runs after focus is cleared, so no field inside is still focused when
                    // the dialog closes.
                    activity.viewModel.setOpenTeamInviteDialog(false)
                },
            contentAlignment = Alignment.TopStart
        ) {
            TeamInviteDialog(
                viewModel = activity.viewModel
            )
        }
    }
}
