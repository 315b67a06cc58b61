/*
 * Shows the "more" destination: it takes the deep link intent from the entry's arguments, logs the
 * route, and hands the view model, the nav controller and the link's data as a string to More.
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
import net.dallarex.bam.ui.More
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

@Composable
internal  fun AnimatedContentScope.MoreRoute(viewModel: MainViewModel, navHostController: NavHostController, entry: NavBackStackEntry) {
    val deepLinkIntent = entry.arguments?.getParcelable<Intent>(NavController.KEY_DEEP_LINK_INTENT)
    // This runs in the composable body, so it logs again on each recomposition.
    LogUtils.debug("destRoute", entry.destination.route.toString())
    // Kotlin's nullable toString turns a missing intent or missing data into the string "null", so
    // More always receives a non-null string.
    Surface(modifier = Modifier.fillMaxSize()) { More(viewModel, navHostController, deepLinkIntent?.data.toString()) }
}
