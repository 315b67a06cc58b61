/*
 * Shows a floating action button that slides in and out with the screen state and opens a dialog
 * or starts an action that matches the current view. Visibility and the click both read the same
 * flags and route, and the click checks them in a fixed priority order and acts only through the
 * view model.
 */
package net.dallarex.bam

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import net.dallarex.bam.data.constants.models.apiModels.userData.UserDataData
import net.dallarex.bam.ui.components.ScreenData
import net.dallarex.bam.ui.components.utility.ContextualFloatingActionButton
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

@Composable
fun MainContentSection(
    openNotifications: Boolean,
    openFilter: Boolean,
    openImportMediaView: Boolean,
    currentScreen: String,
    openManageMembers: Boolean,
    openDetailPager: Boolean,
    permissions: List<String>?,
    openAlbumsView: Boolean,
    openLibrary: Boolean,
    viewModel: MainViewModel,
    navController: NavHostController,
    userData: UserDataData?
) {
    // A null permissions list fails both contains checks, so the button then depends on the route
    // alone; for example, on Calendar with no panel open it shows.
    val visible = !openNotifications
            && !openFilter
            && !openImportMediaView
            && currentScreen != ScreenData.More.route
            && openManageMembers == false
            && openDetailPager == false
            && (permissions?.contains("collaborate") == true
            || permissions?.contains("albums") == true
            || ((ScreenData.MyContent.route == currentScreen
            && !openAlbumsView && !openLibrary) ||
            ScreenData.Library.route == currentScreen ||
            ScreenData.Calendar.route == currentScreen))
    AnimatedVisibility(
        visible = visible,
        enter = slideInHorizontally(initialOffsetX = { 600 }),
        exit = slideOutHorizontally(targetOffsetX = { 600 })
    ) {
        ContextualFloatingActionButton(
            viewModel,
            {
                LogUtils.debug("currentScreenFAB", currentScreen)
                // First match wins: library, albums view, calendar, subscriber, else error 402;
                // library and calendar use the nav controller's destination, not currentScreen.
                if (openLibrary ||
                    navController.currentDestination?.route == ScreenData.Library.route) {
                    viewModel.deleteMetadata()
                    viewModel.setOpenAddContentDialog(true)}
                else if (openAlbumsView == true) viewModel.setOpenAlbumCreationDialog(true)
                else if (navController.currentDestination?.route == ScreenData.Calendar.route) {
                    viewModel.setEditEvent(emptyList())
                }
                else if (userData?.subscriber == true) viewModel.setOpenTeamCreationDialog(true)
                else viewModel.handleErrors(402)
            },
            navController
        )
    }
}
