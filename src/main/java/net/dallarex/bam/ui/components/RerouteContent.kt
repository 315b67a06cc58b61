/*
 * Serves a destination reached by deep link: it reads the optional id argument only for logging,
 * takes the intent that the navigation library stored, and shows DeepLinkContent full screen with
 * that intent.
 */
package net.dallarex.bam.ui.components

import android.content.Intent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

@Composable
fun AnimatedContentScope.RerouteContent(
    backStackEntry: NavBackStackEntry,
    viewModel: MainViewModel,
    navHostController: NavHostController
) {
    // This is null when the route has no id argument or no arguments bundle, and it is only
    // logged, never passed on.
    val rerouteId =
        backStackEntry.arguments?.getString("id")
    LogUtils.debug("rerouteId", (rerouteId).toString())
    // The navigation library stores the intent that opened the deep link here
    val deepLinkIntent: Intent? =
        backStackEntry.arguments?.getParcelable(
            NavController.KEY_DEEP_LINK_INTENT
        )
    // Fills the screen with a Material surface behind the deep link content.
    Surface(modifier = Modifier.fillMaxSize()) {
        DeepLinkContent(
            viewModel = viewModel,
            deepLinkIntent = deepLinkIntent,
            navHostController = navHostController
        )
    }
}
