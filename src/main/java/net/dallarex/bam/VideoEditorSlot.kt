/*
 * Holds the activity and, when invoked as a composable, logs a debug line and shows
 * VideoEditorSolution with the activity's navigation controller and view model.
 */
package net.dallarex.bam

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import net.dallarex.bam.ui.components.imgly.VideoEditorSolution
import net.dallarex.bam.utility.LogUtils

internal class VideoEditorSlot(
    private val activity: MainActivity
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // This runs every time the slot is composed or recomposed.
        LogUtils.debug("showVESDK", "TREEEEEEE")
        // The cast throws ClassCastException if the controller is not a NavHostController.
        VideoEditorSolution(navController = activity.navController as NavHostController, viewModel = activity.viewModel)
    }
}
