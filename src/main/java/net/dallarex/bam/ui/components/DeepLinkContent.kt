/*
 * Renders MyContent for a deep-link route while a one-time effect hands the intent to
 * deepLinkEffect.
 */
package net.dallarex.bam.ui.components

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavHostController
import net.dallarex.bam.ui.MyContent
import net.dallarex.bam.viewModels.MainViewModel

@Composable
fun DeepLinkContent(
    viewModel: MainViewModel,
    deepLinkIntent: Intent?,
    navHostController: NavHostController
) {

    // The Unit key runs this once per entry into composition, not again when deepLinkIntent
    // changes.
    LaunchedEffect(Unit) {
        deepLinkEffect(viewModel = viewModel, deepLinkIntent = deepLinkIntent)
    }
    MyContent(
        viewModel = viewModel,
        navHostController = navHostController,
    )
}
