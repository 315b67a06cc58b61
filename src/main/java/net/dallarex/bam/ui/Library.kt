/*
 * Shows the content library as a pull-to-refresh grid that can switch to a pager, fed by state
 * flows from MainViewModel. LibraryStarter clears the search and settings flags and loads the
 * sticker taxonomy once, then draws Library. Library collects content, loading flags and scaffold
 * padding, and picks the content endpoint from the current screen and the dev setting. When the
 * user pulls down, it reloads the taxonomy and the content.
 */
package net.dallarex.bam.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.IntOffset
import androidx.navigation.NavHostController

import kotlinx.coroutines.flow.filterNotNull

import net.dallarex.bam.di.PreferenceHelper
import net.dallarex.bam.ui.components.ScreenData
import net.dallarex.bam.ui.components.utility.TransitionLazyGridToPager
import net.dallarex.bam.viewModels.MainViewModel

@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
@Composable
fun LibraryStarter(viewModel: MainViewModel, navHostController: NavHostController){
    // Keyed on Unit, so it runs once when this composable enters the composition, not on each
    // recomposition.
    LaunchedEffect(key1 = Unit,) {
        viewModel.setIsSearchActive(false)
        viewModel.getStickerTaxonomy()
        viewModel.setOpenSettings(false)
    }
    Library(viewModel, navHostController)
}

@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
@Composable
fun Library(viewModel: MainViewModel, navHostController: NavHostController){
    val stickersTaxonomy              = viewModel.stickersTaxonomyData.collectAsState().value
    var lastStickerTaxonomyOffset     by remember {mutableStateOf(IntOffset.Zero)}
    val currentScreen                 = viewModel.currentScreen.observeAsState().value
    // The dev preference switches between the two API hosts.
    val baseUrl                       = if (PreferenceHelper.isDev()) "https://dev-api.stickers.example" else "https://api.stickers.example"
    var apiUrl                        = "$baseUrl/api/content"
    // On the my-content screen the album endpoint is used, with the {album_id} placeholder left in
    // the string as is.
    if (currentScreen == ScreenData.MyContent.route)
        apiUrl                        = "$baseUrl/api/albums/{album_id}/content"
    // Null emissions are dropped, and an empty list is shown until the first non-null content
    // arrives.
    val contentData                   = viewModel.contentData.filterNotNull().collectAsState(emptyList()).value
    val links                         = viewModel.links.collectAsState().value
    val lazyGridState                 = rememberLazyGridState()
    val focusManager                  = LocalFocusManager.current
    val listFocusRequester            = remember { FocusRequester() }
    val isLoading                     = viewModel.isLoading.collectAsState().value
    // This refreshing flag, not isLoading, drives whether the pull indicator spins.
    val isLoadingNextPage             = viewModel.isRefreshing.collectAsState().value
    val visibleRowsState              = remember {
        derivedStateOf {
            lazyGridState.layoutInfo
        }
    }
    val openDetailPagerView           = viewModel.openDetailPagerView.collectAsState().value
    val innerPaddingMainScaffold      = viewModel.innerPadding.collectAsState().value
    // On pull it refetches the taxonomy, reloads content from the chosen endpoint with isLoading
    // set to 1, and clears any selected content.
    val pullRefreshState              = rememberPullRefreshState(isLoadingNextPage, {
        viewModel.getStickerTaxonomy()
        viewModel.getContent(apiUrl, isLoading = 1)
        viewModel.setSelectedContentList(clear = true)

    })


    // The pullRefresh modifier lets drags inside the grid feed the refresh state, and children
    // placed later in the Box draw on top.
    Box(Modifier.pullRefresh(pullRefreshState), contentAlignment = Alignment.TopStart) {
        TransitionLazyGridToPager(
            viewModel = viewModel,
            items = contentData,
            modifier = Modifier.fillMaxSize(),
            navController = navHostController
        )
        // The indicator is pushed down by the main scaffold's top padding so it appears below that
        // inset rather than under it, and the final false turns off scaling.
        PullRefreshIndicator(
            isLoadingNextPage, pullRefreshState,
            Modifier
                .align(Alignment.TopCenter)
                .padding(top = innerPaddingMainScaffold.calculateTopPadding()),
            MaterialTheme.colorScheme.background, MaterialTheme.colorScheme.onBackground,false
        )
    }
}
