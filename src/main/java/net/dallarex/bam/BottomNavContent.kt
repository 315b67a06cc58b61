/*
 * Shows the bottom navigation host and hands the scaffold's inner padding to the shared view
 * model.
 */
package net.dallarex.bam

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import net.dallarex.bam.ui.components.BottomNavHost
import net.dallarex.bam.viewModels.MainViewModel

@Composable
fun BottomNavContent(
    innerPadding: PaddingValues,
    viewModel: MainViewModel,
    navController: NavHostController){
    BottomNavHost(viewModel, navController)
    // Runs again on each recomposition with the current padding.
    viewModel.setInnerPadding(data = innerPadding)
}
