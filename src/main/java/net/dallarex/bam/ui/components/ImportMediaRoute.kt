/*
 * Shows the import-media destination. It reads the open flag from the shared view model's state
 * and the deep link intent that navigation stored in the entry's arguments. Once per entry, it
 * passes that intent and the base URL to importDeepLinkData. The body is ImportLibraryContent
 * inside a full-size surface.
 */
package net.dallarex.bam.ui.components

import android.content.Context
import android.content.Intent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import net.dallarex.bam.viewModels.MainViewModel

@Composable
internal fun AnimatedContentScope.ImportMediaRoute(viewModel: MainViewModel, baseUrl: String, navHostController: NavHostController, context: Context, entry: NavBackStackEntry) {
    // collectAsState makes this composable recompose when the flag changes, so
    // ImportLibraryContent always gets the latest value.
    val openImportMedia = viewModel.openImportMediaView.collectAsState().value
    // This is null when the destination was reached without a deep link, and the null is passed on
    // unchanged.
    val deepLinkIntent = entry.arguments?.getParcelable<Intent>(NavController.KEY_DEEP_LINK_INTENT)
    // Keyed on Unit, so the import call is not repeated when the screen recomposes.
    LaunchedEffect(key1 = Unit) { importDeepLinkData(viewModel, baseUrl, deepLinkIntent) }
    val importMediaUriList = viewModel.importMediaUriList.collectAsState().value
    // animateContentSize animates the surface when the size of its content changes.
    Surface(modifier = Modifier.fillMaxSize().padding(horizontal = 0.dp, vertical = 0.dp).animateContentSize()) { ImportLibraryContent(viewModel, navHostController, openImportMedia, context) }
}
