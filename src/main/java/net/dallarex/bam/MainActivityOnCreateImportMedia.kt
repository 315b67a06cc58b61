/*
 * Renders ImportMediaView as AnimatedVisibility content. It passes along the activity's view model
 * and the Context given to the constructor, and it adds no layout of its own.
 */
package net.dallarex.bam

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import net.dallarex.bam.ui.ImportMediaView

internal class MainActivityOnCreateImportMedia(private val activity: MainActivity,
                                               private val context: Context
) {

    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        ImportMediaView(activity.viewModel, context)
    }
}
