package net.dallarex.bam.ui.components

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

@Composable
internal  fun AnimatedContentScope.ReroutePlaceholder(viewModel: MainViewModel, entry: NavBackStackEntry) {
    // A missing "id" argument gives null, which toString logs as "null".
    val rerouteId = entry.arguments?.getString("id")
    LogUtils.debug("rerouteId", rerouteId.toString())
    Surface(modifier = Modifier.fillMaxSize()) {
        // Keyed on Unit, so the paywall flag is set once per entry, not on each recomposition. The
        // route is the current screen, so that closing the paywall leaves it.
        LaunchedEffect(key1 = Unit) {
            viewModel.setScreen(ScreenData.Pro.route)
            viewModel.setOpenPaywall(true)
        }
    }
}
