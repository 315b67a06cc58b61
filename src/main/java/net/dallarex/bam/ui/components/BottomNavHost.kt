package net.dallarex.bam.ui.components

import android.content.Intent
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.navDeepLink
import net.dallarex.bam.di.PreferenceHelper
import net.dallarex.bam.ui.MyContent
import net.dallarex.bam.viewModels.MainViewModel

/** The web host of the links the app opens (team and album pages, the paywall). */
const val LINK_HOST = "https://app.portal.example"

/** The route of what another app shares with this one (SEND, SEND_MULTIPLE). */
const val IMPORT_ROUTE = "import"

/**
 * The screens of the bottom navigation, with the deep links that open them: team and album links open
 * the home screen on that team or album, a share from another app opens the import, the paywall link
 * the Pro route.
 */
@Composable
fun BottomNavHost(viewModel: MainViewModel, navController: NavHostController) {
    val context = LocalContext.current
    NavHost(navController = navController, startDestination = ScreenData.MyContent.route) {
        composable(ScreenData.MyContent.route) {
            MyContent(viewModel = viewModel, navHostController = navController)
        }
        composable(
            ScreenData.MyContent.route + "/{id}",
            deepLinks = listOf(
                navDeepLink { uriPattern = "$LINK_HOST/team/{name}/{id}" },
                navDeepLink { uriPattern = "$LINK_HOST/album/{name}/{id}" },
            )
        ) { entry ->
            RerouteContent(entry, viewModel, navController)
        }
        composable(ScreenData.Library.route) {
            val openImportMediaView by viewModel.openImportMediaView.collectAsState()
            ImportLibraryContent(viewModel, navController, openImportMediaView, context)
        }
        composable(
            IMPORT_ROUTE,
            deepLinks = listOf(Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE).map {
                navDeepLink { action = it; mimeType = "*/*" }
            }
        ) { entry ->
            ImportMediaRoute(viewModel, PreferenceHelper.baseUrl, navController, context, entry)
        }
        composable(ScreenData.Calendar.route) { entry ->
            CalendarRoute(viewModel, navController, entry)
        }
        composable(ScreenData.More.route) { entry ->
            MoreRoute(viewModel, navController, entry)
        }
        composable(
            ScreenData.Pro.route,
            deepLinks = listOf(navDeepLink { uriPattern = "$LINK_HOST/paywall" })
        ) { entry ->
            // A link opens the Pro route alone (a deep link clears the back stack): the home screen goes beneath
            // it, so that closing the paywall, which pops the Pro route, shows the home screen.
            LaunchedEffect(Unit) {
                if (navController.previousBackStackEntry == null) {
                    navController.navigate(ScreenData.MyContent.route) { popUpTo(ScreenData.Pro.route) { inclusive = true } }
                    navController.navigate(ScreenData.Pro.route)
                }
            }
            ReroutePlaceholder(viewModel, entry)
        }
    }
}

/** One item per screen; a tap goes to that screen's route, keeping one copy of each on the back stack. */
@Composable
fun BottomNavigationBar(viewModel: MainViewModel, navController: NavHostController, items: List<ScreenData>) {
    val backStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = backStackEntry?.destination?.route
    NavigationBar(containerColor = MaterialTheme.colorScheme.background) {
        items.forEach { screen ->
            NavigationBarItem(
                selected = currentRoute == screen.route,
                onClick = {
                    viewModel.setScreen(screen.route)
                    navController.navigate(screen.route) {
                        popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                        launchSingleTop = true
                        restoreState = true
                    }
                },
                icon = { Icon(painter = painterResource(id = screen.icon), contentDescription = null) },
                label = { Text(text = stringResource(id = screen.title)) }
            )
        }
    }
}
