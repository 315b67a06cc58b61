/*
 * Renders EditScreen with the activity's view model as the content of an AnimatedVisibility block.
 */
package net.dallarex.bam

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import net.dallarex.bam.ui.EditScreen

internal class MainActivityOnCreateEditScreen(private val activity: MainActivity) {

    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        EditScreen(activity.viewModel)
    }
}
