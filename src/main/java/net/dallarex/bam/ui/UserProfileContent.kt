package net.dallarex.bam.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import net.dallarex.bam.viewModels.MainViewModel

/**
 * Shows UserProfile for the held view model as content that can only be called inside an
 * AnimatedVisibilityScope.
 */
class UserProfileContent(val viewModel: MainViewModel) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        UserProfile(viewModel)
    }
}
