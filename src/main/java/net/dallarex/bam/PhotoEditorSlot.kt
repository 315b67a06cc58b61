/*
 * Holds the activity and, when invoked as a composable, shows PhotoEditorSolution2 with the
 * activity's navigation controller and view model.
 */
package net.dallarex.bam

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import net.dallarex.bam.ui.components.imgly.PhotoEditorSolution2

internal class PhotoEditorSlot(
    private val activity: MainActivity
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // The cast throws ClassCastException if the controller is not a NavHostController.
        PhotoEditorSolution2(navController = activity.navController as NavHostController, viewModel = activity.viewModel)
    }
}
