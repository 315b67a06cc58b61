/*
 * Shows the Dialog composable, passing in the activity's view model.
 */
package net.dallarex.bam

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

@Composable
fun AnimatedVisibilityScope.DialogContent(activity: MainActivity) {
    Dialog(activity.viewModel)
}
