/*
 * Holds the activity and, when invoked as a composable, logs a debug line and shows
 * UpdateContentMenu.
 */
package net.dallarex.bam

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import net.dallarex.bam.ui.components.UpdateContentMenu
import net.dallarex.bam.utility.LogUtils

internal class UpdateContentMenuSlot(
    private val activity: MainActivity
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // This runs every time the slot is composed or recomposed.
        LogUtils.debug("openEdit", "Dialog")
        UpdateContentMenu(viewModel = activity.viewModel)
    }
}
