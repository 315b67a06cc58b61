/*
 * Shows the calendar destination: on entry it records the calendar route as the current screen in
 * the shared view model, logs the destination route, and fills the screen with Calendar.
 */
package net.dallarex.bam.ui.components

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import net.dallarex.bam.ui.Calendar
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

@Composable
internal  fun AnimatedContentScope.CalendarRoute(viewModel: MainViewModel, navHostController: NavHostController, entry: NavBackStackEntry) {
    // Keyed on Unit, so setScreen runs once when this entry enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { viewModel.setScreen(ScreenData.Calendar.route) }
    LogUtils.debug("destRoute", entry.destination.route.toString())
    Surface(modifier = Modifier.fillMaxSize()) { Calendar(viewModel, navHostController) }
}
