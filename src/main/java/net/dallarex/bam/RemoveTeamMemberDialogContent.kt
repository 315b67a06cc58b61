/*
 * Shows the remove-team-member dialog, passing in the activity's shared view model.
 */
package net.dallarex.bam

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import net.dallarex.bam.ui.components.utility.RemoveTeamMemberDialog

@Composable
fun AnimatedVisibilityScope.RemoveTeamMemberDialogContent(activity: MainActivity) {
    RemoveTeamMemberDialog(activity.viewModel)
}
