/*
 * Shows the delete-content confirmation dialog, passing in the activity's shared view model.
 */
package net.dallarex.bam

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import net.dallarex.bam.ui.components.utility.DeleteContentDialog

@Composable
fun AnimatedVisibilityScope.DeleteContentDialogContent(activity: MainActivity) {
    DeleteContentDialog(activity.viewModel)
}
