/*
 * Shows the library start screen, resets library state once on first composition, and overlays the
 * import media view while openImportMediaView is true.
 */
package net.dallarex.bam.ui.components

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavHostController
import net.dallarex.bam.ui.ImportMediaView
import net.dallarex.bam.ui.LibraryStarter
import net.dallarex.bam.viewModels.MainViewModel

@Composable
fun ImportLibraryContent(
    viewModel: MainViewModel,
    navHostController: NavHostController,
    openImportMediaView: Boolean,
    context: Context
) {

    LaunchedEffect(Unit) {
        resetLibraryState(viewModel)
    }
    LibraryStarter(viewModel = viewModel, navHostController = navHostController)

    // The overlay follows the caller's flag, since this composable keeps no state of its own.
    if (openImportMediaView) {
        ImportMediaView(viewModel = viewModel, context = context)
    }
}
