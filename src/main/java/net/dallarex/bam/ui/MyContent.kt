/*
 * Builds the main team screen and its overlays. On entry, MyContent sets screen and bar state on
 * MainViewModel, loads taxonomy, sticker taxonomy and the notification count, and polls that count
 * until the composable leaves composition. Teams from taxonomyData become list rows, and a tap
 * asks the view model for the selected team's data. Panels for team albums, library, settings,
 * members and notifications each appear only while their view model flag is true, so those flags
 * decide what is visible. TeamAlbums lists the loaded team's albums and hosts the two creation
 * dialogs, which send their input through postAlbum and postTeam.
 */
package net.dallarex.bam.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.apiModels.createAlbum.NewAlbum
import net.dallarex.bam.data.constants.models.apiModels.createTeam.NewTeam
import net.dallarex.bam.data.constants.models.apiModels.viewTeam.ViewTeamData
import net.dallarex.bam.data.constants.models.localModels.LazyListObject
import net.dallarex.bam.data.constants.models.localModels.dialog.Dialog
import net.dallarex.bam.ui.components.Permission
import net.dallarex.bam.ui.components.ScreenData
import net.dallarex.bam.ui.components.utility.dpToSp
import net.dallarex.bam.ui.components.utility.LazyColumnDesign
import net.dallarex.bam.ui.components.utility.SettingsMenu
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

/**
 * Root composable for the screen; it only reads view model flows and calls view model methods, so
 * every panel switch happens through the view model state it collects.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalPermissionsApi::class)
@Composable
fun MyContent(viewModel: MainViewModel, navHostController: NavHostController) {
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so the loads and the polling start once each time this composable enters
    // composition, not on every recomposition.
    LaunchedEffect(Unit) {
        viewModel.apply {
            setScreen(screen = ScreenData.MyContent.route.toString())
            getTaxonomy()
            getStickerTaxonomy()
            getNotificationCount()
            setOpenDetailPagerView(data = false)
            setOpenBottomBar(data = true)
            // Poll the notification count every 30 seconds
            val pollHandler = repeatDelayed(delay = 30000L) {
                getNotificationCount()
            }
            try {
                // Suspends for as long as the composable stays in composition; without it the
                // block would end at once and the finally below would stop the polling straight
                // away.
                awaitCancellation()
            } finally {
                // Runs when the effect is cancelled on leaving composition; removing every pending
                // callback on the handler stops the repeating post, which otherwise keeps
                // rescheduling itself on the main looper.
                pollHandler.removeCallbacksAndMessages(null)
            }
        }
    }

    // Tracks the runtime POST_NOTIFICATIONS permission by its string name.
    val notificationsPermission = rememberPermissionState("android.permission.POST_NOTIFICATIONS")
    // While the permission is not granted, the request is launched once for this composition and
    // the Permission composable is shown with the rationale text and two empty callbacks.
    if (!notificationsPermission.status.isGranted) {
        LaunchedEffect(Unit) {
            notificationsPermission.launchPermissionRequest()
        }
        Permission(
            "android.permission.POST_NOTIFICATIONS",
            stringResource(id = R.string.notification_permission_rationale),
            { },
            { }
        )
    }

    val taxonomyData by viewModel.taxonomyData.collectAsState()
    val announcementsData by viewModel.announcements.collectAsState()
    val lazyListState = rememberLazyListState()
    val loading by viewModel.isLoading.collectAsState()
    val refreshing by viewModel.isRefreshing.collectAsState()
    // Remembered per view model so the pull-refresh state gets a stable lambda; unlike the entry
    // load, this call passes userTaxonomyId = 1.
    val onRefresh = remember(viewModel){{viewModel.getTaxonomy(userTaxonomyId = 1)}}
    val pullRefreshState = rememberPullRefreshState(refreshing = refreshing, onRefresh = onRefresh)
    val openSubcategories by viewModel.openSubcategories.collectAsState()
    val openNotifications by viewModel.openNotifications.collectAsState()
    // Holds the id of the tapped row as a string, starting at "0"; it goes to LazyColumnDesign as
    // listItemSelection and viewTeam reads it.
    val selectedPageId = remember {mutableStateOf("0")}
    val openLibraryView by viewModel.openLibraryView.collectAsState()
    val padding by viewModel.innerPadding.collectAsState()
    val openAlbumsView by viewModel.openAlbumsView.collectAsState()
    val openManageMembers by viewModel.openManageMembers.collectAsState()
    val openSettings by viewModel.openSettings.collectAsState()

    val okText = stringResource(id=R.string.ok)
    val dialogModal = Dialog(title=stringResource(id=R.string.requires_pro),
        message = stringResource(id=R.string.view_subscriptions),
        button1 = stringResource(id=R.string.yes),
        button2 = stringResource(id=R.string.cancel),
        openPaywall = true)

    // A null taxonomyData or missing teams gives an empty list, so the list shows no rows instead
    // of failing.
    val leads = taxonomyData?.teams ?: emptyList()
    // Each team becomes one row; the logo is dark_logo when the system is in dark theme and logo
    // otherwise, and the team's albums go in as previewItems.
    val lazyListObjects = leads.map { lead ->
        LazyListObject(id = lead.id, source = "", name = lead.name, key = "", icon = null,
            previewItems = lead.albums, disabled = lead.disabled, disabledReason = lead.disabled_reason,
            logo = if(isSystemInDarkTheme())lead.dark_logo else lead.logo, album_count = lead.album_count)
    }
    // Reads selectedPageId when called, so it uses whatever row was last selected; a value of "-1"
    // skips the request entirely.
    val viewTeam = remember(viewModel) {
        { if (selectedPageId.value != "-1") viewModel.getViewTeamData(teamId = selectedPageId.value) }
    }
    // Wraps the mapped rows in a StateFlow because LazyColumnDesign takes its items as a flow; the
    // value is rebuilt from lazyListObjects on each recomposition.
    val flow = MutableStateFlow(lazyListObjects)
    Box(modifier = Modifier.fillMaxSize()) {
        // Only the top inset of innerPadding is applied to the team list.
        LazyColumnDesign(
            viewModel=viewModel,
            onClick = viewTeam,
            lazyListState = lazyListState,
            pullRefreshState = pullRefreshState,
            listItems = flow,
            listItemSelection = selectedPageId,
            selectedListItems = null,
            armedToDeleteItems = null,
            paddingValues = PaddingValues(padding.calculateTopPadding()))
    }

    // Show the team albums
    AnimatedVisibility(
        visible = openAlbumsView,
        enter = fadeIn() + slideInHorizontally(initialOffsetX = { 300 }),
        exit = slideOutHorizontally(targetOffsetX = { 300 }) + fadeOut()
    ) {
        TeamAlbums(viewModel = viewModel, navHostController=navHostController)
    }

    // Show the library
    AnimatedVisibility(
        visible = openLibraryView,
        enter = slideInHorizontally(initialOffsetX = { 300 }) + fadeIn(),
        exit = slideOutHorizontally(targetOffsetX = { 300 }) + fadeOut()
    ) {
        Library(viewModel, navHostController = navHostController)
    }

    // Show the settings menu
    AnimatedVisibility(
        visible = openSettings,
        enter = slideInHorizontally(initialOffsetX = { fullWidth -> fullWidth }) +
                slideInVertically(initialOffsetY = { it / -1 }),
        exit = slideOutHorizontally(targetOffsetX = { fullWidth -> fullWidth }) +
                slideOutVertically(targetOffsetY = { it / -1 })
    ) {
        // Aligns the settings menu to the top end of the full width.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment=Alignment.TopEnd) {
            SettingsMenu(viewModel = viewModel)
        }
    }

    // Show the manage members menu
    AnimatedVisibility(
        modifier = Modifier.padding(padding),
        visible = openManageMembers,
        enter = fadeIn() +
                slideInHorizontally(initialOffsetX = { 300 }),
        exit = slideOutHorizontally(targetOffsetX = { 300 }) + fadeOut()
    ) {
        ManageMembers(viewModel = viewModel)
    }

    // Show the notifications
    AnimatedVisibility(
        visible = openNotifications,
        enter = fadeIn() + slideInHorizontally(initialOffsetX = { 300 }),
        exit = slideOutHorizontally(targetOffsetX = { 300 }) + fadeOut()
    ) {
        Notifications(viewModel, navHostController = navHostController)
    }

}


/**
 * Shows the albums of the team in viewTeamData, with pull-to-refresh, a back action and the
 * creation dialogs.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun TeamAlbums(viewModel: MainViewModel, navHostController: NavHostController) {
    // Calls setAlbums with its default argument once, each time this panel enters composition.
    LaunchedEffect(key1 = Unit){ viewModel.setAlbums() }

    // filterNotNull skips null values, so until team data arrives the screen shows the placeholder
    // below: no albums and an empty id.
    val viewTeamDataFlow = viewModel.viewTeamData
    val viewTeamData = viewTeamDataFlow.filterNotNull()
        .collectAsState(ViewTeamData(albums = emptyList(), id = "", name = "", permissions = listOf(""), disabled = false, disabled_reason = null)).value
    val lazyListState = rememberLazyListState()
    val isRefreshing = viewModel.isRefreshing.collectAsState().value
    // Keyed on viewTeamData so the refresh lambda captures the current team id; before data loads
    // that id is the placeholder's empty string, and loaderType = 1 is passed through.
    val pullToRefreshOnClick = remember(viewModel, viewTeamData){{viewModel.getViewTeamData(teamId=viewTeamData.id,  loaderType = 1)}}
    val pullToRefreshState = rememberPullRefreshState(refreshing = isRefreshing, onRefresh = pullToRefreshOnClick )
    val libraryState by viewModel.openLibraryView.collectAsState()
    val showAlbumCreationDialog by viewModel.openAlbumCreationDialog.collectAsState()
    val showTeamCreationDialog by viewModel.openTeamCreationDialog.collectAsState()
    val padding by viewModel.innerPadding.collectAsState()
    val selectedPageId = remember {mutableStateOf("0")}
    val context = LocalContext.current
    // Back closes the albums panel and reloads announcements and taxonomy so the team list behind
    // it is refreshed.
    BackHandler { viewModel.apply{ setOpenAlbumsView(action=false); getAnnouncements(); getTaxonomy() } }


    // Disabled state and reason come from the team, not the album, so a disabled team marks every
    // album row as disabled.
    val albums = viewTeamData.albums.map { lead ->
        LazyListObject(id = lead.id, thumbnail = lead.image, source = "", name = lead.name,
            key = null, icon = R.drawable.folder_closed, disabled = viewTeamData.disabled,
            disabledReason = viewTeamData.disabled_reason, logo = null, is_training = lead.is_training)
    }

    // The click handler is rebuilt when team data or context change, so the disabled check and
    // album lookup use the current team.
    val onClickTeam = remember(viewTeamData, viewModel, context){{
        LogUtils.debug("isThisIt", "man")
        // "-1" in the selection means no album request is made.
        if (selectedPageId.value != "-1"){
            // For a disabled team, a paywall dialog is shown with the disabled reason as title; if
            // the reason is null, toString gives the text "null".
            if (viewTeamData.disabled == true) viewModel.setDialogModal(
                dialog = Dialog(title=viewTeamData.disabled_reason.toString(),
                    message = context.resources.getString(R.string.view_subscriptions),
                    button1 = context.resources.getString(R.string.yes),
                    button2 = context.resources.getString(R.string.cancel),
                    openPaywall = true),show = true)
            else {
                // Matches the selected id against the team's albums; with no match, an empty list
                // is passed to setAlbums, and duplicate ids would all be passed.
                val albumInQuestion = viewTeamData.albums.filter { it.id == selectedPageId.value }
                viewModel.setAlbums(action = albumInQuestion.toMutableList())
            }
        }
    }
    }
    // Wraps the album rows in a StateFlow for LazyColumnDesign, rebuilt on each recomposition.
    val flow = MutableStateFlow(albums)
    Box(modifier = Modifier.fillMaxSize()) { // Use Box for layering
        // Album rows are 70 dp high, show the bottom bar and take the full innerPadding.
        LazyColumnDesign(viewModel=viewModel, onClick = onClickTeam, lazyListState = lazyListState, pullRefreshState = pullToRefreshState,
            listItems = flow, listItemSelection = selectedPageId, mHeight = 70.dp, selectedListItems = null, armedToDeleteItems = null,
            showBottomBar = true, paddingValues = padding
        )
        // The dialogs are composed inside the Box only while their view model flags are true;
        // closing a dialog means setting its flag false.
        if (showTeamCreationDialog) TeamCreationDialog(viewModel = viewModel, navController = navHostController )
        if (showAlbumCreationDialog) AlbumCreationDialog(viewModel=viewModel, navHostController)
    }
}

/**
 * Dialog that asks for an album name and posts it for the team currently in viewTeamData.
 */
@Composable
fun AlbumCreationDialog(viewModel: MainViewModel, navController: NavController) {
    val currentFocusView = LocalFocusManager.current
    val focusRequester = remember{ FocusRequester() }
    val viewTeamDataFlow = viewModel.viewTeamData
    // Same placeholder as TeamAlbums, so before team data arrives the album would be posted with
    // an empty team_id.
    val viewTeamData = viewTeamDataFlow.filterNotNull()
        .collectAsState(ViewTeamData(albums = emptyList(), id = "", name = "", permissions = listOf(""), disabled = false, disabled_reason = null)).value
    // Back frees the requester, clears focus so the keyboard goes, then closes the dialog through
    // the view model flag.
    val backClick = remember(currentFocusView, viewModel){{ focusRequester.freeFocus(); currentFocusView.clearFocus();
        viewModel.setOpenAlbumCreationDialog(open=false) }}
    BackHandler(onBack=backClick)
    // The typed name lives only in this composition, so it starts empty each time the dialog is
    // opened again.
    val value = remember { mutableStateOf("") }

    val properties = DialogProperties()
    // An outside tap or dismiss only resets the open flag and does not clear focus as back does.
    val closeDialog = remember(viewModel){{viewModel.setOpenAlbumCreationDialog(open = false)}}
    androidx.compose.ui.window.Dialog(
        properties = properties,
        onDismissRequest = closeDialog
    ) {
        // Focus is requested once the dialog's content is composed so typing starts without a tap.
        LaunchedEffect(Unit) {
            // The requester is attached to the text field below, so this effect must run after
            // that field is composed.
            focusRequester.requestFocus()
        }
        // The card is held between 150 and 170 dp high; the two weighted spacers split the
        // leftover height between title, field and buttons.
        Column(modifier = Modifier
            .heightIn(min = 150.dp, max = 170.dp)
            .fillMaxWidth(1f)
            .background(
                MaterialTheme.colorScheme.background,
                RoundedCornerShape(12.dp)
            )
            .padding(12.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment= Alignment.Top) {
                Text(
                    text = stringResource(id=R.string.new_album),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = dpToSp(18.dp)
                )
            }
            Spacer(modifier = Modifier
                .weight(1f))
            // Text field in the middle
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                val roundedShape = RoundedCornerShape(6.dp)
                OutlinedTextField(
                    value = value.value,
                    onValueChange = { value.value = it },
                    modifier = Modifier
                        .fillMaxWidth(1f)
                        .focusRequester(focusRequester),
                    label = { Text(text = stringResource(id = R.string.album_name)) },
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Sentences,
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Next
                    ),
                    singleLine = true,
                    shape = roundedShape
                )
            }
            Spacer(modifier = Modifier
                .weight(1f))
            // Buttons at the bottom
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                // Cancel only resets the open flag.
                TextButton(modifier = Modifier
                    .height(40.dp),
                    onClick = { viewModel.setOpenAlbumCreationDialog(open = false) }) {
                    Text(text = stringResource(id = R.string.cancel), color = MaterialTheme.colorScheme.primary)
                }
                Spacer(modifier = Modifier.size(8.dp))
                TextButton(
                    modifier = Modifier
                        .height(40.dp),
                    onClick = { viewModel.postAlbum(album = NewAlbum(name = value.value, team_id = viewTeamData.id)) }) {
                    Text(text = stringResource(id = R.string.ok), color = MaterialTheme.colorScheme.primary)
                }
            }
        }
    }
}

/**
 * Dialog that asks for a team name and posts it; it has the same focus, back and dismiss handling
 * as the album dialog, but sends no team id.
 */
@Composable
fun TeamCreationDialog(viewModel: MainViewModel, navController: NavController) {
        val currentFocusView = LocalFocusManager.current
        val focusRequester = remember{ FocusRequester() }
        // Back frees focus, clears it to hide the keyboard, then closes the dialog through its
        // flag.
        val backClick = remember(currentFocusView, viewModel){{ focusRequester.freeFocus(); currentFocusView.clearFocus();
                viewModel.setOpenTeamCreationDialog(open=false) }}
        BackHandler(onBack=backClick)
        val value = remember { mutableStateOf("") }

        val properties = DialogProperties()
        // Dismiss resets only the flag, without the focus clearing done on back.
        val closeDialog = remember(viewModel){{viewModel.setOpenTeamCreationDialog(open = false)}}
        androidx.compose.ui.window.Dialog(
                properties = properties,
                onDismissRequest = closeDialog
        ) {
                // Focuses the name field once the dialog content is composed.
                LaunchedEffect(Unit) {
                       focusRequester.requestFocus()
                }
                // Same 150 to 170 dp card as the album dialog, but its content can also scroll
                // vertically inside that height.
                Column(modifier = Modifier
                    .heightIn(min = 150.dp, max = 170.dp)
                    .fillMaxWidth(1f)
                    .background(
                        MaterialTheme.colorScheme.background,
                        RoundedCornerShape(12.dp)
                    )
                    .padding(12.dp).verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.SpaceBetween,
                        horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment= Alignment.Top) {
                        Text(
                            text = stringResource(id=R.string.new_team),
                            color = MaterialTheme.colorScheme.primary,
                            fontSize = dpToSp(18.dp)
                        )
                    }
                    Spacer(modifier = Modifier
                        .weight(1f))
                    // Text field in the middle
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {
                        val roundedShape = RoundedCornerShape(6.dp)
                        OutlinedTextField(
                                value = value.value,
                                onValueChange = { value.value = it },
                                modifier = Modifier
                                        .fillMaxWidth(1f)
                                        .focusRequester(focusRequester),
                                label = { Text(text = stringResource(id = R.string.team_name)) },
                                keyboardOptions = KeyboardOptions(
                                        capitalization = KeyboardCapitalization.Sentences,
                                        keyboardType = KeyboardType.Text,
                                        imeAction = ImeAction.Next
                                ),
                                singleLine = true,
                                shape = roundedShape
                        )
                    }
                    Spacer(modifier = Modifier
                        .weight(1f))
                // Buttons at the bottom
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                        TextButton(modifier = Modifier
                            .height(40.dp),
                        onClick = { viewModel.setOpenTeamCreationDialog(open = false) }) {
                            Text(text = stringResource(id = R.string.cancel), color = MaterialTheme.colorScheme.primary)
                        }
                        Spacer(modifier = Modifier.size(8.dp))
                        // Posts a NewTeam built from the field text alone; the dialog stays open
                        // until its flag is reset elsewhere.
                        TextButton(
                                modifier = Modifier
                                    .height(40.dp),
                                onClick = { viewModel.postTeam(team = NewTeam(name = value.value)) }) {
                            Text(text = stringResource(id = R.string.ok), color = MaterialTheme.colorScheme.primary)
                        }
                }
        }
    }
}

// Runs the action on the main looper every delay milliseconds, starting after the first delay
fun repeatDelayed(delay: Long, action: () -> Unit): Handler {
    // Bound to the main looper, so the action runs on the main thread.
    val handler = Handler(Looper.getMainLooper())
    handler.postDelayed(object : Runnable {
        override fun run() {
            action()
            // The runnable reposts itself after each run, so the gap is measured from the end of
            // one run; with a delay of 30000, runs fall at about 30 s, 60 s, 90 s and go on until
            // callbacks are removed.
            handler.postDelayed(this, delay)
        }
    }, delay)
    // Returns the handler so the caller can stop the loop with removeCallbacksAndMessages(null).
    return handler
}
