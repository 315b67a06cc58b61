/*
 * Shows the album invite dialog on a full-screen layer. Tapping that layer clears focus and closes
 * the dialog through the shared view model.
 */
package net.dallarex.bam

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import net.dallarex.bam.ui.components.AlbumInviteDialog

@Composable
fun AnimatedVisibilityScope.AlbumInviteDialogContent(
    interactionSource: MutableInteractionSource,
    localFocusManager: FocusManager,
    activity: MainActivity) {
    // The box fills the screen so taps around the dialog reach its clickable. A null indication
    // means those taps draw no press effect.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) {
                // Focus is cleared before closing, so no field in the dialog keeps focus once it
                // is gone.
                localFocusManager.clearFocus()
                activity.viewModel.setOpenAlbumInviteDialog(false)
            },
        contentAlignment = Alignment.TopStart
    ) {
        AlbumInviteDialog(activity.viewModel)
    }
}
