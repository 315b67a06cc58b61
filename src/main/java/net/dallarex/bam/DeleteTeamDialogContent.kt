/*
 * Shows the delete-team confirmation dialog, passing in the activity's shared view model.
 */
package net.dallarex.bam

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import net.dallarex.bam.ui.components.utility.DeleteTeamDialog

@Composable
fun AnimatedVisibilityScope.DeleteTeamDialogContent(activity: MainActivity) {
    DeleteTeamDialog(activity.viewModel)
}
