/*
 * Shows a rounded bottom-sheet panel where the user picks a team and then one of that team's
 * albums, with buttons to dismiss the sheet or create a team or album. The class is a composable
 * function object built from a MainViewModel and a NavHostController. On first composition it
 * resets the album-view flag and asks the view model for taxonomy data. The flows
 * openMiniAlbumsView and taxonomyData drive everything else: the flag picks which of two sliding
 * panels shows, the title, and what Back and Create do. Teams become LazyListObject rows and go to
 * a list helper that shares a remembered selected team id, while the album panel delegates to
 * MiniMenuTeamAlbums.
 */
package net.dallarex.bam

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import kotlinx.coroutines.flow.MutableStateFlow
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.localModels.LazyListObject
import net.dallarex.bam.ui.components.utility.LazyColumnDesign
import net.dallarex.bam.ui.components.utility.dpToSp
import net.dallarex.bam.viewModels.MainViewModel

class MainActivityBottomSheetMenu4_3(
    private val viewModel: MainViewModel,
    private val navController: NavHostController,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The Unit key runs this once each time the sheet enters composition, not on every
        // recomposition, so the reset and the taxonomy request happen once per opening.
        LaunchedEffect(Unit) {
            MainActivityBottomSheetMenu4_3_1(viewModel)
        }
        val state = rememberLazyListState()
        val miniMenuType = viewModel.miniMenuType.collectAsState().value
        val openMiniAlbumsView = viewModel.openMiniAlbumsView.collectAsState().value
        val searchText = remember { mutableStateOf("") }
        val taxonomyData = viewModel.taxonomyData.collectAsState().value
        // Starts at "0" and is handed to the team list, which writes the tapped team's id into it.
        // Because it is remembered here, the value survives recomposition and panel switches but
        // resets when the sheet leaves composition.
        val selectedTeamId = remember { mutableStateOf("0") }
        // A null taxonomy or null team list yields an empty list. Each row keeps only id, name,
        // disabled and a theme-dependent logo: dark_logo in dark theme, logo otherwise. The other
        // fields are null.
        val lazyListItems = taxonomyData?.teams?.map {
            LazyListObject(
                id = it.id,
                source = null,
                name = it.name,
                key = null,
                icon = null,
                disabled = it.disabled,
                logo = if (isSystemInDarkTheme()) it.dark_logo else it.logo,
            )
        } ?: emptyList()
        // Rebuilt on every recomposition, so the flow passed to the list always holds the rows
        // mapped from the latest taxonomyData.
        val teamsFlow = MutableStateFlow(lazyListItems)

        // In the album view, Back returns to the team list instead of closing the sheet. In the
        // team view, Back closes the sheet through setOpenShareAlbumsList(false).
        BackHandler {
            if (openMiniAlbumsView)
                viewModel.setOpenMiniAlbumsView(false)
            else viewModel.setOpenShareAlbumsList(false)
        }

        // Takes 41% of the available height. The weighted result row below absorbs whatever the
        // two fixed 60dp bars leave, so the button row stays pinned at the bottom.
        Column(
            modifier = Modifier
                .background(
                    color = MaterialTheme.colorScheme.background,
                    shape = RoundedCornerShape(12.dp),
                )
                .fillMaxWidth()
                .fillMaxHeight(0.41f),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            // Title Bar
            Row(
                modifier = Modifier
                    .height(60.dp)
                    .padding(8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {

                // The back arrow appears only in the album view and does the same thing as the
                // system Back key in that state.
                if (openMiniAlbumsView)
                    IconButton(onClick = { viewModel.setOpenMiniAlbumsView(false)},
                        content = {
                            Icon(
                                painter = painterResource(id = R.drawable.left_arrow),
                                contentDescription = "Back"

                            )
                        }
                    )
                Spacer(modifier = Modifier.size(8.dp))
                Text(
                    text = stringResource(if (openMiniAlbumsView) R.string.select_album else R.string.select_team),
                    fontSize = 15.dp.dpToSp()
                )
            }
            Divider(modifier = Modifier.fillMaxWidth())
            // Result Bar
            Row(
                modifier = Modifier
                    .weight(0.6f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The team panel is composed only when at least one team exists. Until
                    // taxonomy data arrives, the team side of the box stays blank.
                    if (taxonomyData?.teams?.isNotEmpty() == true){
                        // Both AnimatedVisibility blocks share this Box and overlap. When the flag
                        // flips, the team list slides out 300 px to the left while the albums
                        // slide in from 300 px on the right, and the reverse happens on the way
                        // back. Hidden content leaves composition, but the LazyListState is held
                        // in invoke, so the team list's scroll position survives the round trip.
                        androidx.compose.animation.AnimatedVisibility(
                            visible = !openMiniAlbumsView,
                            enter = fadeIn() + slideInHorizontally(
                                initialOffsetX = { -300 } // Start from left
                            ),
                            exit = slideOutHorizontally(
                                targetOffsetX = { -300 } // Exit to left
                            ) + fadeOut()
                        ) {
                            MainActivityBottomSheetMenu4_3_3(
                                viewModel,
                                state,
                                teamsFlow,
                                selectedTeamId
                            )
                        }
                    }

                    androidx.compose.animation.AnimatedVisibility(
                        visible = openMiniAlbumsView,
                        enter = fadeIn() + slideInHorizontally(
                            initialOffsetX = { 300 } // Start from right
                        ),
                        exit = slideOutHorizontally(
                            targetOffsetX = { 300 } // Exit to right
                        ) + fadeOut()
                    ) {
                        MainActivityBottomSheetMenu4_3_6(
                            viewModel,
                            navController
                        )
                    }
                }
            }
            Divider(modifier = Modifier.fillMaxWidth())
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(60.dp)
                    .padding(8.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Dismiss closes the whole sheet from either view.
                TextButton(
                    onClick = {
                        viewModel.setOpenShareAlbumsList(false)
                    },
                    content = {
                        Text(
                            text = stringResource(R.string.dismiss),
                        )
                    }
                )
                Spacer(modifier = Modifier.size(8.dp))
                // Create depends on the view: it opens the album creation dialog in the album view
                // and the team creation dialog otherwise.
                TextButton(
                    onClick = {
                        if (openMiniAlbumsView)
                            viewModel.setOpenAlbumCreationDialog(true)
                        else viewModel.setOpenTeamCreationDialog(true)
                    },
                    content = {
                        Text(
                            text = stringResource(R.string.create),
                        )
                    }
                )
            }
        }
    }
}

/** The sheet opens on the team list: the teams come from the taxonomy. */
private fun MainActivityBottomSheetMenu4_3_1(viewModel: MainViewModel) {
    // Clearing the flag first means a reopened sheet always starts on the team list, even if it
    // was last closed while showing albums.
    viewModel.setOpenMiniAlbumsView(false)
    viewModel.getTaxonomy()
}

/** The team list; a tap loads that team's albums and turns to the album list. */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun MainActivityBottomSheetMenu4_3_3(
    viewModel: MainViewModel,
    state: LazyListState,
    teamsFlow: MutableStateFlow<List<LazyListObject>>,
    selectedTeamId: MutableState<String>,
) {
    // The click handler reads selectedTeamId after the list has stored the tapped row's id in it.
    // Any value other than "-1" triggers getMiniViewTeamData for that id, including the initial
    // "0".
    LazyColumnDesign(
        viewModel = viewModel,
        onClick = { if (selectedTeamId.value != "-1") viewModel.getMiniViewTeamData(selectedTeamId.value) },
        lazyListState = state,
        pullRefreshState = null,
        listItems = teamsFlow,
        listItemSelection = selectedTeamId,
        selectedListItems = null,
        armedToDeleteItems = null,
        showModifyListItems = true,
    )
}

/** The chosen team's albums. */
@Composable
private fun MainActivityBottomSheetMenu4_3_6(viewModel: MainViewModel, navController: NavHostController) {
    // Everything shown in the album panel comes from MiniMenuTeamAlbums, which gets the
    // navController so album rows can navigate.
    MiniMenuTeamAlbums(viewModel, navController)
}
