/*
 * Builds the app's top bar in Jetpack Compose from MainViewModel state and the current navigation
 * route. TopAppBar collects many view-model flows, picks the title and the visible buttons from
 * the route plus a set of open-view flags, and every button writes back through a view-model
 * setter rather than holding local state. Click handlers read the values captured in the
 * composition they were built in, so each toggle flips the value the user saw when tapping.
 * ScrollableAppBar is a simpler bar that follows the currentScreen LiveData, slides on a scroll
 * flag and hosts NavigationButton, whose plus button opens album creation. The extension at the
 * end walks a Context to its Activity.
 */
package net.dallarex.bam.ui.components

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material.icons.filled.SaveAlt
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.apiModels.viewTeam.ViewTeamData
import net.dallarex.bam.ui.components.utility.getActivity
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

@Composable
fun TopAppBarThing() {

}

/**
 * Title comes from the route (and, on myContent, from the selected team), the back arrow appears
 * only while an overlay flag is set, and the actions block stacks independent route-and-flag
 * checks, so several button groups can show at once.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopAppBar(viewModel: MainViewModel, navController: NavController, scrollBehavior: TopAppBarScrollBehavior, bottomSheetScaffoldState: BottomSheetScaffoldState) {
    val context = LocalContext.current
    val topAppBarTextColor = colorResource(R.color.white)
    var navigationIconTint = Color.White
    // Null when the back stack has no entry or destination; a null route matches none of the route
    // checks below and gives an empty title.
    val currentRoute = navController.currentBackStackEntry?.destination?.route
    // Starts as an empty list until contentData emits. With it empty, lastIndex is -1, so the
    // clamp that follows gives -1 and then 0. That is why every index into this list below sits
    // behind an isNotEmpty check.
    val notificationsData by viewModel.contentData.collectAsState(listOf())
    // The pager's page outlasts the pager and a list that shrank under it, so it is held within
    // the list's bounds.
    val userId = viewModel.detailPagerPage.collectAsState().value.coerceAtMost(notificationsData.lastIndex).coerceAtLeast(0)
    val openLibraryView by viewModel.openLibraryView.collectAsState()
    val notificationsDataMeta by viewModel.notificationsMeta.collectAsState()

    val coroutineScope = rememberCoroutineScope()
    val filter by viewModel.filter.collectAsState()
    val lazyListState = rememberLazyListState()
    val scrollUp = viewModel.scrollUp.observeAsState()
    val selectedMediaIndices by viewModel.selectedContentList.collectAsState()
    val selectMode by viewModel.selectMode.collectAsState()
    val aspectRatio by viewModel.aspectRatio.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val editAlbumsMode by viewModel.editAlbumsMode.collectAsState()
    val isSearchActive by viewModel.isSearchActive.collectAsState()
    val openAlbumsView by viewModel.openAlbumsView.collectAsState()
    val openUserProfileDialog by viewModel.openUserProfile.collectAsState()
    val openManagePasswordDialog by viewModel.openManagePassword.collectAsState()
    val openTeamAlbums by viewModel.showTeamAlbums.collectAsState()
    val openNotificationsView by viewModel.openNotifications.collectAsState()
    val notificationsDataX by viewModel.notificationsData.collectAsState()
    val openCustomizeExport by viewModel.openCESDK.collectAsState()
    val scope = rememberCoroutineScope()
    // Nulls from viewTeamData are dropped, and until a non-null team arrives the value built here
    // from empty lists, strings and false is used, so reads of name, id and permissions below
    // never see null.
    val selectedTeamData by viewModel.viewTeamData.filterNotNull().collectAsState(
        ViewTeamData(
            listOf(),
            "",
            "",
            listOf(""),
            false,
            null
        )
    )
    val taxononmyData by viewModel.taxonomyData.collectAsState()
    val selectedTeams by viewModel.calendarFilterTeams.collectAsState()
    val openSettings by viewModel.openSettings.collectAsState()
    val albumsGetData by viewModel.albumsData.collectAsState()
    val openManageMembersDialog by viewModel.openManageMembers.collectAsState()
    val homeText = stringResource(R.string.home)
    // On myContent the team name is shown only while both the library and albums views are open.
    // For example, library open with albums closed still shows the home string, and an unknown
    // route shows an empty title.
    val text = when (currentRoute) {
        "categories" -> stringResource(R.string.categories)
        "home" -> stringResource(R.string.home)
        "library" -> stringResource(R.string.library)
        "myContent" -> if (openLibraryView && openAlbumsView) selectedTeamData.name else stringResource(R.string.home)
        "more" -> stringResource(R.string.settings)
        "calendar" -> stringResource(R.string.calendar)
        else -> ""
    }
    val openFilter by viewModel.openFilter.collectAsState()
    val openDetailPagerView by viewModel.openDetailPagerView.collectAsState()
    val openSubcategories by viewModel.openSubcategories.collectAsState()
    val albums by viewModel.albums.collectAsState()
    // Nulls are filtered out and the initial value is an empty list, so albumsY[0] below is
    // reached only after its isNotEmpty check.
    val albumsY by viewModel.albums.filterNotNull().collectAsState(mutableListOf())
    val openBottomSheetScaffold by viewModel.openBottomSheetScaffold.collectAsState()
    val openDeleteAccount by viewModel.openDeleteAccount.collectAsState()
    val openContentdetails by viewModel.openContentDetails.collectAsState()
    val interactionSource = remember { MutableInteractionSource() }
    val rippleIndication = ripple(bounded = true, radius = 250.dp, color = Color.Green)
    val hapticFeedback = LocalHapticFeedback.current

    // Branches are tried in order: library without albums uses the view model's permissions,
    // library with albums uses the first album's permissions when there is one, albums alone uses
    // the team's, and anything else gives a one-element list holding an empty string.
    val permissionsListed = if (openLibraryView && !openAlbumsView) {
        viewModel.permissions.collectAsState().value
    } else if (openLibraryView && openAlbumsView && albumsY.isNotEmpty()) {
        albumsY[0].permissions
    } else if (openAlbumsView && selectedTeamData != null) {
        selectedTeamData.permissions.toMutableList()
    } else {
        mutableListOf("")
    }

    CenterAlignedTopAppBar(
        title = {
            Text(
                text = text,
            )
        },
        modifier = Modifier
            .background(
                brush = if (openDetailPagerView) {
                    // Under the detail pager the bar's container colours are transparent, so this
                    // gradient from transparentBlack at the top to clear is the only backdrop
                    // behind the icons.
                    Brush.verticalGradient(
                        colors = listOf(
                            colorResource(R.color.transparentBlack),
                            Color.Transparent
                        )
                    )
                } else {
                    Brush.verticalGradient(
                        colors = listOf(Color.Transparent, Color.Transparent)
                    )
                }
            ),

        navigationIcon = {
            // Back arrow closes whichever overlay state is currently open
            if (openSettings || isSearchActive || openFilter || selectMode) {
                // The when picks one flag per tap, in priority order: select mode, then filter,
                // then search, then settings. With select mode and the filter both open, the first
                // tap only leaves select mode and a second tap closes the filter.
                IconButton(onClick = {
                    when {
                        selectMode -> viewModel.setSelectMode(false)
                        openFilter -> viewModel.setOpenFilter(false)
                        isSearchActive -> viewModel.setIsSearchActive(false)
                        else -> viewModel.setOpenSettings(false)
                    }
                }) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = null,
                        tint = navigationIconTint
                    )
                }
            }
        },

        actions = {

            if (currentRoute == ScreenData.Calendar.route) {
                // Shown only on the calendar route. The icon turns primary whenever
                // calendarFilterTeams holds any non-null value and stays white while it is null.
                IconButton(onClick = {
                    viewModel.setOpenFilterMenu(true)
                }) {
                    Icon(
                        modifier = Modifier.size(40.dp),
                        imageVector = ImageVector.vectorResource(R.drawable.filter),
                        contentDescription = "filter",
                        tint = if (selectedTeams == null) colorResource(R.color.white) else MaterialTheme.colorScheme.primary
                    )
                }
            }
            if (openDetailPagerView && notificationsData.isNotEmpty()) {
                // userId, held within notificationsData's bounds, indexes the non-empty list. A null
                // is_training counts as not training, so the favourite button shows.
                if (notificationsData[userId].is_training != true) {

                    // Favourites only the item on the current pager page, wrapped in a one-element
                    // list. The heart is filled and highlighted only when is_favorited is exactly
                    // true; null counts as not favourited.
                    IconButton(onClick = {
                        viewModel.handleFavorites(
                            listOf(
                                notificationsData[userId]
                            )
                        )
                    }) {
                        Icon(
                            painter = painterResource(if (notificationsData[userId].is_favorited == true) R.drawable.heart_fill else R.drawable.heart),
                            contentDescription = "Favorite",
                            tint = if (notificationsData[userId].is_favorited == true) colorResource(R.color.highlighted) else colorResource(R.color.white)
                        )
                    }
                }
            }

            if (currentRoute == ScreenData.MyContent.route) {

                if (!openAlbumsView && !openLibraryView && !openNotificationsView) {
                    // Shown on myContent only while the albums, library and notifications views
                    // are all closed. Each tap flips showTeamAlbums; the icon is primary while
                    // team albums are off and white while they are on.
                    IconButton(onClick = { viewModel.setShowTeamAlbums(!openTeamAlbums) }) {
                        Icon(
                            modifier = Modifier.size(40.dp),
                            imageVector = ImageVector.vectorResource(R.drawable.box),
                            contentDescription = "box",
                            tint = if (!openTeamAlbums) MaterialTheme.colorScheme.primary else colorResource(R.color.white)
                        )
                    }
                }
                // The bell opens and closes the notifications; its badge counts the unread ones.
                if (!openAlbumsView && !openLibraryView) {
                    // Notifications are fetched only on the closed-to-open tap, before the flag
                    // flips, so closing the list does not fetch again.
                    IconButton(onClick = {
                        if (!openNotificationsView) viewModel.getNotifications()
                        viewModel.setOpenNotifications(!openNotificationsView)
                    }) {
                        // The badge appears only for an unread count above zero; zero shows a bare
                        // bell.
                        BadgedBox(badge = {
                            if (notificationsDataMeta.unread > 0) Badge { Text(text = notificationsDataMeta.unread.toString()) }
                        }) {
                            Icon(Icons.Default.Notifications, contentDescription = "notifications", tint = colorResource(R.color.white))
                        }
                    }
                }
            }

            if ((openLibraryView || currentRoute == ScreenData.Library.route) && !openDetailPagerView && !openManageMembersDialog && notificationsData.isNotEmpty() && notificationsData[userId].is_training != true) {
                // Shown in the library (as a view or as the route) outside the detail pager and
                // members dialog, and only when the list is non-empty and its item at the clamped
                // page is not marked training.
                TextButton(onClick = {
                    viewModel.setSelectMode(!selectMode)
                    if (selectMode) {
                        // selectMode still holds its value from this composition, so this runs
                        // when the tap leaves select mode. For example, true before the tap sets
                        // it to false and then clears the selection.
                        viewModel.setSelectedContentList(clear = true)
                    }
                }) {
                    Text(
                        text = if (selectMode) "Cancel" else "Select"
                    )
                }
            }

            if (((currentRoute == ScreenData.MyContent.route && ((openAlbumsView && selectedTeamData.id != "me") || openLibraryView)) || (currentRoute == ScreenData.Library.route && openDetailPagerView)) && !openManageMembersDialog) {
                // Reached on myContent with the library open or with albums open for a team whose
                // id is not "me", or on the library route inside the detail pager, and never while
                // the members dialog is open.
                LogUtils.debug("permissionsListed", permissionsListed.toString())

                // In the detail pager the tap partly expands the bottom sheet. partialExpand
                // suspends, so it runs in a coroutine from this composition's scope. Elsewhere the
                // tap toggles settings, which in turn brings up the back arrow.
                IconButton(
                    onClick = {

                        if (openDetailPagerView) {
                            LogUtils.debug("wellWere", "here :(")

                            coroutineScope.launch {
                                bottomSheetScaffoldState.bottomSheetState.partialExpand()
                            }
                        } else {
                            viewModel.setOpenSettings(!openSettings)
                        }
                    },
                    modifier = Modifier.animateContentSize()
                ) {
                    Icon(
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .size(40.dp),
                        painter = painterResource(if (openDetailPagerView) R.drawable.three_dots else R.drawable.three_dots_vertical),
                        tint = colorResource(R.color.white),
                        contentDescription = null
                    )
                }
            } else if (currentRoute == ScreenData.Library.route && !openDetailPagerView) {
                // Library route outside the detail pager: each tap flips the search flag, which
                // also makes the back arrow appear.
                IconButton(onClick = {
                    viewModel.setIsSearchActive(
                        !isSearchActive
                    )
                }) {
                    Icon(
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .size(40.dp),
                        imageVector = Icons.Default.Search,
                        tint = colorResource(R.color.white),
                        contentDescription = null
                    )

                }

                // Like the select button, openFilter is the pre-tap value, so setFilter runs on
                // the tap that closes the filter panel, not the one that opens it.
                IconButton(onClick = {
                    viewModel.setOpenFilter(
                        !openFilter
                    )
                    if (openFilter) {
                        viewModel.setFilter()
                    }
                }) {

                    // Turns primary when the filter map holds at least one true value; a null map
                    // or one with only false values leaves the icon white.
                    Icon(
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .size(40.dp),
                        painter = painterResource(R.drawable.cog),
                        tint = if (filter?.containsValue(true) == true) MaterialTheme.colorScheme.primary else colorResource(R.color.white),
                        contentDescription = "filter"
                    )
                }

                if (openDetailPagerView) {
                    IconButton(onClick = {
                        viewModel.setOpenBottomSheetScaffold(
                            !openBottomSheetScaffold
                        )
                    }) {
                        Icon(
                            modifier = Modifier
                                .padding(end = 8.dp)
                                .size(40.dp),
                            imageVector = Icons.Default.SaveAlt,
                            contentDescription = null,
                            tint = colorResource(R.color.white)
                        )
                    }

                }

                // The argument is true only when an aspect ratio exists and is not square. Traced:
                // null gives false, square gives false, non-square gives true. The icon shows the
                // wide glyph in white for square and the square glyph in primary otherwise.
                IconButton(onClick = {
                    viewModel.setAspectRatio(
                        aspectRatio != null && aspectRatio?.square != true
                    )
                }) {

                    Icon(
                        modifier = Modifier
                            .padding(end = 8.dp)
                            .size(40.dp),
                        painter = painterResource(if (aspectRatio?.square == true) R.drawable.wide_aspect_ratio else R.drawable.square),
                        tint = if (aspectRatio?.square == true) colorResource(R.color.white) else MaterialTheme.colorScheme.primary,
                        contentDescription = "aspect"
                    )
                }

            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = if (openDetailPagerView) Color.Transparent else MaterialTheme.colorScheme.background,
            scrolledContainerColor = if (openDetailPagerView) Color.Transparent else MaterialTheme.colorScheme.background,
            titleContentColor = MaterialTheme.colorScheme.primary,
            actionIconContentColor = MaterialTheme.colorScheme.onBackground
        ),
        scrollBehavior = scrollBehavior
    )

}


/**
 * Title text comes from currentScreen rather than from the title parameter, and it has no calendar
 * case, so the calendar screen gets an empty title here.
 */
@Composable
fun ScrollableAppBar(
    title: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    actions: (@Composable () -> Unit)? = null,
    containerColor: Color = MaterialTheme.colorScheme.background,
    contentColor: Color = MaterialTheme.colorScheme.onBackground,
    scrollUpState: State<Boolean>,
    viewModel: MainViewModel,
    navController: NavController
) {
    val currentScreen = viewModel.currentScreen.observeAsState()
    val title = when (currentScreen.value) {
        "categories" -> stringResource(R.string.categories)
        "home" -> stringResource(R.string.home)
        "library" -> stringResource(R.string.library)
        "myContent" -> stringResource(R.string.home)
        "more" -> stringResource(R.string.settings)
        else -> ""
    }
    // Animates between 0 and -150 pixels and is applied as translationY, so the bar slides up 150
    // pixels while scrollUpState is true and back down when it turns false.
    val offsetX by animateFloatAsState(
        targetValue = if (scrollUpState.value) -150f else 0f
    )
    val openSubcategories by viewModel.openSubcategories.collectAsState()

    Surface(
        modifier = Modifier
            .shadow(0.dp, clip = false)
            .graphicsLayer { translationY = offsetX },
        color = containerColor,
    ) {
        // The navigation button and title share one box aligned to the start; the title's 40 dp
        // offset keeps it clear of the button drawn at the same spot.
        Box(contentAlignment = Alignment.CenterStart) {
            NavigationButton(viewModel = viewModel, navController = navController)
            Text(
                text = title,
                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight(700)),
                color = contentColor,
                modifier = Modifier
                    .offset(x = 40.dp)
                    .padding(top = 12.dp, bottom = 8.dp),
            )
        }

    }
}

@Composable
fun NavigationButton(
    viewModel: MainViewModel, navController: NavController
) {
    // Read from the currentScreen LiveData, which starts null before its first value and then
    // hides the plus button because null matches no route.
    val currentScreen = viewModel.currentScreen.observeAsState()
    val context = LocalContext.current


    // On a denied request a short toast is shown; a granted one changes nothing here.
    val requestPermissionLauncher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) {
                // Permission granted
            } else {
                Toast.makeText(context, "Permission Denied", Toast.LENGTH_SHORT).show()
            }
        }

    val openLibraryView = viewModel.openLibraryView.collectAsState()
    val currentRoute = currentScreen.value
    // Album buttons
    AnimatedVisibility(
        visible = currentRoute == ScreenData.MyContent.route && !openLibraryView.value,
        enter = slideInHorizontally(initialOffsetX = { -50 }) + fadeIn(),
        exit = slideOutHorizontally(targetOffsetX = { -50 }) + fadeOut(),
    ) {
        // Visible only on myContent with the library view closed. It slides in from 50 pixels to
        // the left while fading, and tapping it sets the flag that opens the album creation
        // dialog.
        IconButton(
            onClick = {
                viewModel.setOpenAlbumCreationDialog(true)
            }) {
            Icon(
                imageVector = Icons.Default.Add,
                contentDescription = null,
                tint = colorResource(R.color.white)
            )
        }
    }

    AnimatedVisibility(
        visible = false,
        enter = slideInHorizontally(initialOffsetX = { -50 }) + fadeIn(),
        exit = slideOutHorizontally(targetOffsetX = { -50 }) + fadeOut(),
    ) {

    }

}

/**
 * An Activity returns itself, a ContextWrapper hands its base context to getActivity, and any
 * other Context gives null.
 */
fun Context.getTheFuckingActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.getActivity()
    else -> null
}
