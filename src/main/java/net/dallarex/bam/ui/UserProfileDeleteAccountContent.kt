/*
 * Holds a MainViewModel and renders the DeleteAccount screen with it from inside animated content.
 */
package net.dallarex.bam.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import net.dallarex.bam.viewModels.MainViewModel

class UserProfileDeleteAccountContent(private val viewModel: MainViewModel) {

    @Composable
    fun AnimatedVisibilityScope.Content() {
        DeleteAccount(viewModel)
    }
}
