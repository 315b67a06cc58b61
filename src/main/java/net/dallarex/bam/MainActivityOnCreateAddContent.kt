/*
 * Fills the screen with a tap-catching backdrop and shows AddContentDialog on top of it, as
 * content for an AnimatedVisibility block. A tap that reaches the backdrop clears focus and then
 * sets the view model's add-content dialog flag to false. Both launchers go straight to the
 * dialog, and the class keeps no state of its own beyond its constructor references.
 */
package net.dallarex.bam

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import net.dallarex.bam.ui.components.AddContentDialog

internal class MainActivityOnCreateAddContent(
    private val interactionSource: MutableInteractionSource,
    private val focusManager: FocusManager,
    private val activity: MainActivity,
    private val launcher: ManagedActivityResultLauncher<String, List<@JvmSuppressWildcards Uri>>,
    private val docLauncher: ManagedActivityResultLauncher<Array<String>, List<@JvmSuppressWildcards Uri>>,
) {

    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable(interactionSource = interactionSource, indication = null) {
                    focusManager.clearFocus()
                    activity.viewModel.setOpenAddContentDialog(false)
                },
            contentAlignment = Alignment.TopStart
        ) {
            AddContentDialog(activity.viewModel, launcher, docLauncher)
        }
    }
}
