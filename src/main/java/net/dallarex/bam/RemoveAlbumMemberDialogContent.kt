/*
 * Shows the remove-album-member dialog, passing in the activity's shared view model.
 */
package net.dallarex.bam

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import net.dallarex.bam.ui.components.utility.RemoveAlbumMemberDialog

@Composable
fun AnimatedVisibilityScope.RemoveAlbumMemberDialogContent(activity: MainActivity) {
    RemoveAlbumMemberDialog(activity.viewModel)
}
