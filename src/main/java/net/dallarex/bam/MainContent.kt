/*
 * Builds the app's main screen and the action sheet that works on selected content. MainContent
 * wraps a Scaffold (top bar, bottom navigation, floating section, body) in a BottomSheetScaffold,
 * and each part is shown or hidden from flags it collects from MainViewModel. BottomSheetMenu, the
 * sheet's content, rebuilds its row of actions (share, copy, move, edit, download, delete) on each
 * recomposition from the selection or the open detail page. Those actions call back into the view
 * model, and system sharing returns through one activity-result launcher. The rest of the file
 * holds small helpers: a view-model-driven alert dialog, a team album picker, chat login, a
 * navigation-mode check and the menu row entry.
 */
package net.dallarex.bam

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.ContentResolver
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowOutward
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material.icons.twotone.Delete
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.revenuecat.purchases.PurchasesError
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.IntercomError
import io.intercom.android.sdk.IntercomStatusCallback
import io.intercom.android.sdk.identity.Registration
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import net.dallarex.bam.data.constants.models.apiModels.viewTeam.ViewTeamData
import net.dallarex.bam.data.constants.models.localModels.LazyListObject
import net.dallarex.bam.data.constants.models.localModels.MediaItem
import net.dallarex.bam.data.constants.models.localModels.MenuItem
import net.dallarex.bam.data.constants.models.localModels.shareItem.ShareItem
import net.dallarex.bam.ui.AlbumCreationDialog
import net.dallarex.bam.ui.TeamCreationDialog
import net.dallarex.bam.ui.components.Permission
import net.dallarex.bam.ui.components.ScreenData
import net.dallarex.bam.ui.components.TopAppBar
import net.dallarex.bam.ui.components.BottomNavigationBar
import net.dallarex.bam.ui.components.utility.LazyColumnDesign
import net.dallarex.bam.ui.components.utility.share
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

/**
 * Root screen composable. Every flag is read from the view model on each recomposition, so opening
 * or closing a view elsewhere changes which bars, sheet height and permissions this screen uses
 * without any local state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainContent(
    viewModel: MainViewModel,
    navController: NavHostController
) {

    // Keyed on Unit, so user data is requested once each time this composable enters the
    // composition, not on every recomposition.
    LaunchedEffect(key1 = Unit) {
        viewModel.getUserData()
    }

    val density = LocalDensity.current

    // Remembered so the same four tab entries are handed to the bottom navigation bar on every
    // recomposition.
    val screenItems = remember { mutableListOf(
        ScreenData.MyContent,
        ScreenData.Library,
        ScreenData.Calendar,
        ScreenData.More,
    ) }

    val innerPadding = viewModel.innerPadding.collectAsState().value

    val context = LocalContext.current
    // Read once per recomposition from system settings; it only chooses between the two sheet peek
    // heights below.
    val gestureNavigationMode = net.dallarex.bam.isGestureNavigationMode(context.applicationContext.contentResolver)

    val openBottomSheetScaffold = viewModel.openBottomSheetScaffold.collectAsState(initial = false).value

    // The sheet is never hidden through its state; it is shown or hidden by this peek height. For
    // example, with the sheet flag on and gesture navigation the target is 120.dp, with other
    // navigation 155.dp, and with the flag off 0.dp, which the animation below eases toward.
    val height = (if (openBottomSheetScaffold) {(if (gestureNavigationMode) 120.dp else 155.dp)} else 0.dp)

    val sheetMaxHeight: Dp by animateDpAsState(height, label = "")

    val scope = rememberCoroutineScope()
    // The sheet starts Hidden, but confirmValueChange turns down any move whose target is named
    // "Hidden", so once shown the user cannot swipe it away; only the animated peek height above
    // closes it.
    val sheetState = rememberStandardBottomSheetState(
        initialValue = SheetValue.Hidden,
        confirmValueChange = {it.name != "Hidden"}, skipHiddenState = false)
    var bottomSheetState = rememberBottomSheetScaffoldState(bottomSheetState = sheetState)

    val openDetailPager = viewModel.openDetailPagerView.collectAsState().value
    val openLibraryView = viewModel.openLibraryView.collectAsState().value
    val openNotifications = viewModel.openNotifications.collectAsState().value
    val openImportMediaView = viewModel.openImportMediaView.collectAsState().value

    val currentScreen = viewModel.currentScreen.observeAsState().value

    val topAppBarState = rememberTopAppBarState()
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(topAppBarState)

    val openAlbumsView = viewModel.openAlbumsView.collectAsState().value
    val openFilter = viewModel.openFilter.collectAsState().value

    val userData = viewModel.userData.observeAsState().value

    val albums = viewModel.albums.collectAsState().value
    val viewTeamData = viewModel.viewTeamData.collectAsState().value
    val openManageMembers = viewModel.openManageMembers.collectAsState().value

    // Picks the permission list the bars should obey, first match wins: library without albums
    // uses the view model's list; library with albums uses the first album's list when albums
    // exist; an albums view with team data uses the team's list; otherwise a list holding one
    // empty string, so every later contains check returns false.
    val permissions = if (openLibraryView && !openAlbumsView) {
        viewModel.permissions.collectAsState().value
    } else if (openLibraryView && openAlbumsView && albums.isNotEmpty()) {
        albums[0].permissions
    } else if (openAlbumsView && viewTeamData != null) {
        viewTeamData.permissions.toMutableList()
    } else {
        mutableListOf("")
    }

    val shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp, bottomStart = 0.dp, bottomEnd = 0.dp)

    // The drag handle and swiping are both tied to the detail pager, so outside it the sheet can
    // be neither dragged nor seen to be draggable.
    BottomSheetScaffold(
        sheetContent = @Composable {
        BottomSheetMenu(viewModel, navController)
    },
        scaffoldState = bottomSheetState, sheetPeekHeight = sheetMaxHeight, sheetShape = shape,
        sheetContainerColor = MaterialTheme.colorScheme.background,
        sheetDragHandle = @Composable {
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(30.dp), contentAlignment = Alignment.Center) {
                // The bar inside the 30.dp handle box is drawn only while the detail pager is
                // open; otherwise the box stays empty but still takes its height.
                if (openDetailPager) {
                    HorizontalDivider(
                        modifier = Modifier
                            .width(30.dp)
                            .clip(RoundedCornerShape(2.dp)),
                        thickness = 4.dp
                    )
                }
            }
        },
        sheetSwipeEnabled = openDetailPager
    ) {

            // The inner Scaffold lays out the top bar, the conditional bottom navigation, the
            // floating section and the body inside the sheet scaffold's content area.
            Scaffold(
                modifier = Modifier.fillMaxSize(),
                topBar = {
                    Box(modifier = Modifier.clip(RectangleShape)) {
                        TopAppBar(
                            viewModel,
                            navController,
                            scrollBehavior = scrollBehavior,
                            bottomSheetScaffoldState = bottomSheetState
                        )
                    }
                },
                bottomBar = {
                    if (!(openBottomSheetScaffold && openBottomSheetScaffold && openDetailPager) &&
                        !openFilter &&
                        !openImportMediaView &&
                        !openAlbumsView &&
                        !openNotifications &&
                        !(openLibraryView && openAlbumsView && !(openManageMembers && permissions?.contains("Manage members") == true))
                    ) {
                        // Reached only when no filter, import, albums or notification view is open
                        // and the detail pager is not open with the sheet shown.
                        BottomNavigationBar(viewModel, navController, screenItems)
                    }
                },
                floatingActionButton = {
                    MainContentSection(
                        openNotifications = openNotifications,
                        openFilter = openFilter,
                        openImportMediaView = openImportMediaView,
                        currentScreen = currentScreen ?: "",
                        openManageMembers = openManageMembers,
                        openDetailPager = openDetailPager,
                        permissions = permissions,
                        openAlbumsView = openAlbumsView,
                        openLibrary = openLibraryView,
                        viewModel = viewModel,
                        navController = navController,
                        userData = userData
                    )
                }
            ) { innerPadding ->
                RootComposable(
                    content = {
                            BottomNavContent(viewModel = viewModel,
                                navController = navController,
                                innerPadding = innerPadding)
                    }
                )
            }
        }
    }

/**
 * Content of the bottom sheet. It acts on the open detail page when the pager is open, else on the
 * list selection. It builds the action row, shows the viewed item's details in the pager, and
 * hosts the album picker and creation dialogs. The menu list is rebuilt on each recomposition, so
 * its contents always follow the current state.
 */
@OptIn(ExperimentalPermissionsApi::class, ExperimentalMaterial3Api::class)
@Composable
fun BottomSheetMenu(viewModel: MainViewModel, navController: NavHostController) {

    LogUtils.debug("bm", "opn")

    val configuration = LocalConfiguration.current

    val selectedContentList = viewModel.selectedContentList.collectAsState().value
    val openShareAlbumsList = viewModel.openShareAlbumsList.collectAsState().value
    val selectedAlbumsList = viewModel.selectedAlbumsList.collectAsState().value
    val albums = viewModel.albums.collectAsState().value
    val showPermission = viewModel.showPermission.collectAsState().value
    val contentData = viewModel.contentData.collectAsState().value
    val openDetailPagerView = viewModel.openDetailPagerView.collectAsState().value
    val isUploads = viewModel.isUploads.collectAsState().value
    val isFavorites = viewModel.isFavorites.collectAsState().value

    // The pager's page outlasts the pager and a list that shrank under it (a search, a move or a
    // deletion), so it is held within contentData's bounds, which every read of it below assumes.
    val detailPagerPage = viewModel.detailPagerPage.collectAsState().value.coerceAtMost(contentData.lastIndex).coerceAtLeast(0)

    val albumsList = viewModel.albums.collectAsState().value

    val currentScreen = viewModel.currentScreen.observeAsState().value

    val permissionState = rememberPermissionState(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    // filterNotNull with a placeholder initial value gives a non-null team object from the first
    // frame, with no albums and one empty permission string until real data arrives.
    val viewTeamData = viewModel.viewTeamData.filterNotNull().collectAsState(initial =
    ViewTeamData(listOf(), "", "", listOf(""), false, null)).value

    var permissions: List<String>? = viewModel.permissions.collectAsState().value
    val openLibraryView = viewModel.openLibraryView.collectAsState().value
    val openAlbumsView = viewModel.openAlbumsView.collectAsState().value

    // Outside the library-without-albums case, or when the view model has no list, the same
    // fallback order as MainContent applies: first album's list, then team list, then a single
    // empty string. Only library without albums keeps the view model's own list.
    permissions = if (!openLibraryView || openAlbumsView || permissions == null) {
        if (openLibraryView && openAlbumsView && albumsList != null && albumsList.isNotEmpty()) {
            albumsList[0].permissions
        } else if (openAlbumsView && viewTeamData != null) {
            viewTeamData.permissions.toMutableList()
        } else {
            mutableListOf("")
        }
    } else {
        permissions
    }

    val checkboxColors = CheckboxDefaults.colors(
        checkmarkColor = MaterialTheme.colorScheme.background,
        checkedColor = colorResource(id = if (isSystemInDarkTheme()) R.color.darqouise else R.color.tourqouise),
        uncheckedColor = MaterialTheme.colorScheme.onBackground
    )

    // Items handed to the share flow; the launcher callback below reads them to record one
    // "shares" event per item after a confirmed share.
    val media = viewModel.sharedItems.collectAsState().value

    var shareResult by remember { mutableStateOf(ActivityResult(3, null)) }
    // trigger for opening android sharing
    val startActivityContract = remember { ActivityResultContracts.StartActivityForResult() }

    val context = LocalContext.current

    val viewContentData = viewModel.viewContentData.collectAsState().value

    val clipboardManager: ClipboardManager = LocalClipboardManager.current

    // One launcher serves every share and save path below. It is passed into the view model's
    // download and redirect calls and into share(), so all results come back here.
    val launcher = rememberLauncherForActivityResult(startActivityContract) { result ->
        LogUtils.debug("activityResult", result.toString())
        shareResult = result
        // Only a RESULT_OK outcome is counted; each shared item is tracked once by its id.
        if (result.resultCode == RESULT_OK){
            if (media != null) {
                media.forEach {
                    viewModel.tracking("shares", it.id)
                }
            }
        }

        result.resultCode

        // After this result code is logged, shareResult is reset to the same value it was first
        // created with.
        if (result.resultCode == 1) {
            LogUtils.debug(
                "postOtherShareResult",
                shareResult.resultCode.toString()
            )
            shareResult = ActivityResult(resultCode = 3, data = null)
        }

        if (result.resultCode == 2) {
            LogUtils.debug(
                "postOtherShareResult",
                shareResult.resultCode.toString()
            )
        }
    }

    // Built anew on each recomposition. Insert positions are chosen so the final order is stable;
    // see the worked order before the copy step.
    val menu = mutableListOf<MenuItem>()

    // permission dialog when share is attempted without WRITE_EXTERNAL_STORAGE permission.
    if (showPermission) {
        // Shown after a share or download on an older system ran without storage permission. Once
        // granted, the content block downloads the detail page item, or the whole selection, for
        // sharing and then clears the flag so the prompt does not return.
        Permission(permission = Manifest.permission.WRITE_EXTERNAL_STORAGE,
            rationale = stringResource(id = R.string.share_media_permission_rationale),
            permissionNotAvailableContent = {
                AlertDialog(onDismissRequest = { viewModel.setShowPermission(false) }) {
                    Surface {
                        Text(
                            text = context.getString(R.string.share_media_permission_rationale),
                            modifier = Modifier.padding(16.dp)
                        )
                    }
                }
            },
            content = {
                LaunchedEffect(Unit) {
                    viewModel.downloadFile(
                        items = if (openDetailPagerView) listOf(contentData[detailPagerPage]) else selectedContentList,
                        index = 0,
                        launcher = launcher,
                        toShare = true
                    )
                    viewModel.setShowPermission(false)
                }
            })
    }

    // Splits what is shared by type: text and url items become one block of plain text, and the
    // rest is sent through a download or redirect path that shares files.
    val shareItem = MenuItem(stringResource(id = R.string.share),
        {
            val shareList = (if (openDetailPagerView) listOf(contentData[detailPagerPage]) else selectedContentList).toMutableList()
            val videos = shareList.filter { it.type == "video" }
            val images = shareList.filter { it.type == "image" }
            val texts = shareList.filter { it.type == "text" }
            val urls = shareList.filter { it.type == "url" }

            // texts and urls are shared together as plain text
            var finalText = ""
            // Each full value is followed by CRLF. For example, two urls give "u1\r\nu2\r\n", with
            // a trailing line break.
            texts.forEach { finalText += it.full + "\r\n" }
            urls.forEach { finalText += it.full + "\r\n" }
            LogUtils.debug("finalText", finalText)

            // What is left in shareList is non-text media only, so the checks below can treat an
            // empty list as a text-only share.
            shareList.removeAll(texts + urls)

            // Copies the text block to the clipboard when it cannot go out on its own: media with
            // any text or url, texts together with urls, or more than one url. For example, one
            // image plus one url copies "url\r\n" and shares the image.
            if (shareList.isNotEmpty() && (texts.isNotEmpty() || urls.isNotEmpty())
                || texts.isNotEmpty() && urls.isNotEmpty() || urls.size > 1) {
                LogUtils.debug("ifNotHere", "then how the fuck is this happening?")
                clipboardManager.setText(AnnotatedString(finalText))
            }

            LogUtils.debug("finalList", "${shareList.size} $shareList")
            LogUtils.debug("listImages", "${images.size} $images")
            LogUtils.debug("listVideos", "${videos.size} $videos")
            LogUtils.debug("listText", "${texts.size} $texts")
            LogUtils.debug("listUrls", "${urls.size} $urls")

            // Below API 29 storage permission is checked first; without it only the prompt flag is
            // set, and the Permission block above does the download after the grant.
            if (Build.VERSION.SDK_INT < 29 && !permissionState.status.isGranted) {
                viewModel.setShowPermission(true)
            } else if (shareList.isNotEmpty()) {
                // The path is chosen from the first remaining item's type only, so a mixed list
                // starting with a file goes wholly through getRedirect.
                if (shareList[0].type == "file") {
                    viewModel.getRedirect(items = shareList, toShare = true, launcher = launcher)
                } else {
                    viewModel.downloadFile(items = shareList, index = 0, launcher = launcher, toShare = true)
                }
            } else if (texts.isEmpty() && urls.isNotEmpty()) {
                // Only urls, no media or texts: the joined text is passed as the single entry of
                // the url list.
                share(ShareItem(0, null, listOf(finalText), "url", null), context, launcher)
            } else {
                // Reached for texts alone or texts with urls. With nothing selected at all,
                // finalText is empty and an empty plain text share is started.
                share(ShareItem(0, finalText, null, "text/plain", null), context, launcher)
            }
        }, Icons.Outlined.Share)

    // Toggles favourite on the detail page item in the pager, or else on every selected item.
    val favoriteItem = MenuItem(stringResource(id = R.string.favorite), {
        LogUtils.debug("handleFavorite", selectedContentList.toString())
        if (openDetailPagerView) {
            viewModel.handleFavorites(listOf(contentData[detailPagerPage]))
        } else {
            viewModel.handleFavorites(selectedContentList)
        }
    }, Icons.Filled.Favorite)

    // Copy and move do not act here; they set the mini menu type and open the album picker dialog,
    // whose choice finishes the action.
    val copyItem = MenuItem(stringResource(id = R.string.copy), {
        viewModel.setMiniMenuType("copy")
        viewModel.setOpenShareAlbumsList(true)
    }, Icons.Default.ContentCopy)

    // This item is only added when the detail pager is open and contentData is not empty, so
    // indexing the clamped page here stays within the list.
    val downloadItem = MenuItem(stringResource(id = R.string.download), {
        val content = contentData[detailPagerPage]
        if (content.type == "image" || content.type == "video") {
            // Below API 29 images and videos need storage permission and then go through
            // getRedirect with the item's full url; items without a full url do nothing.
            if (Build.VERSION.SDK_INT < 29) {
                if (!permissionState.status.isGranted) {
                    viewModel.setShowPermission(true)
                } else {
                    content.full?.let {
                        viewModel.getRedirect(
                            url = it,
                            items = if (openDetailPagerView) listOf(contentData[detailPagerPage]) else selectedContentList,
                            launcher = launcher,
                            saveToPhone = true
                        )
                    }
                }
            } else if (content.type == "video") {
                // On API 29 and later videos still go through getRedirect, while images fall to
                // downloadFile below.
                content.full?.let {
                    viewModel.getRedirect(
                        url = it,
                        items = if (openDetailPagerView) listOf(contentData[detailPagerPage]) else selectedContentList,
                        launcher = launcher,
                        saveToPhone = true
                    )
                }
            } else {
                viewModel.downloadFile(
                    items = if (openDetailPagerView) listOf(contentData[detailPagerPage]) else selectedContentList,
                    index = 0,
                    launcher = launcher,
                    saveToPhone = true
                )
            }
        } else if (content.type == "text" || content.type == "url") {
            // Text and url items are not saved as files; their full value is copied to the
            // clipboard.
            content.full?.let { clipboardManager.setText(AnnotatedString(it)) }
        } else if (content.type == "file") {
            if (Build.VERSION.SDK_INT < 29 && !permissionState.status.isGranted) {
                viewModel.setShowPermission(true)
            } else {
                content.full?.let {
                    viewModel.getRedirect(
                        url = it,
                        items = if (openDetailPagerView) listOf(contentData[detailPagerPage]) else selectedContentList,
                        launcher = launcher,
                        saveToPhone = true
                    )
                }
            }
        } else if (content.type == "audio") {
            // Audio is saved from this item alone through downloadFile, and only when it has a
            // full value.
            if (Build.VERSION.SDK_INT < 29 && !permissionState.status.isGranted) {
                viewModel.setShowPermission(true)
            } else if (content.full != null) {
                viewModel.downloadFile(items = listOf(content), index = 0, launcher = launcher, saveToPhone = true)
            }
        }
    }, ImageVector.vectorResource(id = R.drawable.download_fill0_wght400_grad0_opsz24))

    val moveItem = MenuItem(stringResource(id = R.string.move),
        {
            viewModel.setMiniMenuType("move")
            viewModel.setOpenShareAlbumsList(true)
        }, Icons.Default.ArrowOutward)

    // Chooses the editor by the page item's type: text and url get their own dialogs, any other
    // type the general edit dialog.
    val editItem = MenuItem(stringResource(id = R.string.edit), {
        if (contentData[detailPagerPage].type == "text") {
            viewModel.setOpenEditTextContentDialog(true)
        } else if (contentData[detailPagerPage].type == "url") {
            viewModel.setOpenAddUrlContentDialog(true)
        } else {
            viewModel.setOpenEditContentDialog(true)
        }
    }, ImageVector.vectorResource(id = R.drawable.tune_fill0_wght400_grad0_opsz24))

    val editTemplateItem = MenuItem(stringResource(id = R.string.edit_template), {
        if (contentData[detailPagerPage].type == "template") {
            // An all-null media item is set as the created content before the design editor opens,
            // and only when the item is a template.
            viewModel.setCreatedContentUri(MediaItem(null, null, null, null, null))
            viewModel.setOpenDesignEditor(true)
        }
    }, ImageVector.vectorResource(id = R.drawable.tune_fill0_wght400_grad0_opsz24))

    // Share, move and copy share the same non-empty, non-training guard, so whenever move or copy
    // is inserted at index 1, share is already at index 0. Full trace for an editable non-template
    // page with albums and album permission: share gives [share]; edit and download append; move
    // makes [share, move, edit, download]; delete appends; copy makes [share, copy, move, edit,
    // download, delete].
    if (contentData.isNotEmpty() && contentData[detailPagerPage].is_training != true) {
        menu.add(0, shareItem)
    } else {
        menu.remove(shareItem)
    }

    if (openDetailPagerView && contentData.isNotEmpty() && contentData[detailPagerPage].is_training != true
        && contentData[detailPagerPage].type != "template") {
        menu.add(menu.size, editItem)
    } else {
        menu.remove(editItem)
    }

    if (openDetailPagerView && contentData.isNotEmpty() && contentData[detailPagerPage].is_training != true
        && contentData[detailPagerPage].type != "template") {
        menu.add(menu.size, downloadItem)
    } else {
        menu.remove(downloadItem)
    }

    if (openDetailPagerView && contentData.isNotEmpty() && contentData[detailPagerPage].is_training != true
        && contentData[detailPagerPage].type == "template") {
        menu.add(menu.size, editTemplateItem)
    } else {
        menu.remove(editTemplateItem)
    }

    // Move also needs at least one album and a permission list containing "albums" or
    // "collaborate"; the empty-string fallback never matches.
    if (albums.isNotEmpty() && contentData.isNotEmpty() && contentData[detailPagerPage].is_training != true
        && (permissions?.contains("albums") == true || permissions?.contains("collaborate") == true)) {
        menu.add(1, moveItem)
    } else {
        menu.remove(moveItem)
    }

    val deleteItem = MenuItem(stringResource(id = R.string.delete), {
        viewModel.setOpenDeleteContentDialog(true)
    }, Icons.TwoTone.Delete)

    // Delete is left out in favourites. Otherwise it needs either a non-empty selection in which
    // every item has can_edit true, or an editable non-training page in the pager.
    if (!isFavorites && (
                (selectedContentList.isNotEmpty() && selectedContentList.all { it.can_edit == true }) ||
                (openDetailPagerView && contentData.isNotEmpty() && contentData[detailPagerPage].is_training != true
                        && contentData[detailPagerPage].can_edit == true))
    ) {
        menu.add(deleteItem)
    } else if (menu.contains(deleteItem)) {
        menu.remove(deleteItem)
    }

    // Copy runs last so that, once inserted at index 1, it sits right after share in front of
    // move.
    if (contentData.isNotEmpty() && contentData[detailPagerPage].is_training != true) {
        menu.add(1, copyItem)
    } else if (menu.contains(copyItem)) {
        menu.remove(copyItem)
    }

    val screenHeight = configuration.screenHeightDp.dp
    val screenWidth = configuration.screenWidthDp.dp

    // The sheet body takes at most 90% of the available height, with the action row on top and the
    // details under the divider.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(0.9f),
        color = MaterialTheme.colorScheme.background
    ) {
        val state = rememberLazyListState()
        val onBackground = MaterialTheme.colorScheme.onBackground
        val background = MaterialTheme.colorScheme.background

        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    // gradient hints at the row edges while more items can be scrolled
                    .drawBehind {
                        // Edge hints are drawn only when the row has more than five actions and
                        // can still scroll that way. For a row height of 80px, each circle has
                        // radius 40px and its centre sits at x = -30 on the left, so only 10px of
                        // the gradient reaches into the row; the centre y is 46px, six below the
                        // middle.
                        if (menu.size > 5) {
                            if (state.canScrollBackward) {
                                // BlendMode.Src writes the gradient over what is already behind
                                // the row instead of mixing with it.
                                val brush = Brush.radialGradient(
                                    colors = listOf(onBackground, background),
                                    center = Offset(-(size.height / 2 / 2) - 10f, size.height / 2 + 6f),
                                    radius = size.height / 2
                                )
                                drawCircle(
                                    brush = brush,
                                    radius = size.height / 2,
                                    center = Offset(-(size.height / 2 / 2) - 10f, size.height / 2 + 6f),
                                    blendMode = BlendMode.Src
                                )
                            }
                            if (state.canScrollForward) {
                                val brush = Brush.radialGradient(
                                    colors = listOf(onBackground, background),
                                    center = Offset(size.width + size.height / 2 / 2 + 10f, size.height / 2 + 6f),
                                    radius = size.height / 2
                                )
                                drawCircle(
                                    brush = brush,
                                    radius = size.height / 2,
                                    center = Offset(size.width + size.height / 2 / 2 + 10f, size.height / 2 + 6f),
                                    blendMode = BlendMode.Src
                                )
                            }
                        }
                    },
                state = state,
                horizontalArrangement = Arrangement.spacedBy(screenWidth / 18)
            ) {
                // With four or fewer actions a 16.dp leading spacer is added; on top of it every
                // gap is screenWidth / 18, for example 20.dp on a 360dp wide screen.
                if (menu.size <= 4) {
                    item {
                        Spacer(modifier = Modifier.width(16.dp))
                    }
                }
                // The action list is laid out in the order built above.
                itemsIndexed(menu) { index, menuItem ->
                    MiniMenuContextMenuItem(menuItem, index)
                }
            }

            Divider(modifier = Modifier.padding(24.dp))

            Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // Details are shown only for the item open in the detail pager and only once its
                // data has loaded.
                if (openDetailPagerView && viewContentData != null) {
                    // Before parsing, every dot in created_at becomes a colon, so a fraction
                    // written as ss.SSSSSS matches this ss:SSSSSS pattern. The time is read as UTC
                    // and shown in the device's zone. A value of any other shape makes parse
                    // throw.
                    val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss:SSSSSS'Z'")
                    val created = if (!viewContentData.created_at.isNullOrEmpty()) {
                        DateTimeFormatter.ofPattern("MMM d, yyyy | h:mma").format(
                            LocalDateTime.parse(viewContentData.created_at.replace(".", ":"), formatter)
                                .atOffset(ZoneOffset.UTC)
                                .atZoneSameInstant(ZoneId.systemDefault())
                        )
                    } else ""

                    Text(
                        text = "${stringResource(id = R.string.title)}: ${if (!viewContentData.title.isNullOrEmpty()) viewContentData.title else ""}",
                        modifier = Modifier.padding(8.dp)
                    )
                    Text(
                        text = "${stringResource(id = R.string.type)}: ${viewContentData.type} ${if (!viewContentData.subtype.isNullOrEmpty()) "- " + viewContentData.subtype else ""}",
                        modifier = Modifier.padding(8.dp)
                    )
                    Text(
                        text = "${stringResource(id = R.string.album)}: ${if (!viewContentData.album?.name.isNullOrEmpty()) viewContentData.album?.name else ""}",
                        modifier = Modifier.padding(8.dp)
                    )
                    Text(
                        text = "${stringResource(id = R.string.editable)}: ${if (viewContentData.can_edit == true) stringResource(id = R.string.yes) else stringResource(id = R.string.no)}",
                        modifier = Modifier.padding(8.dp)
                    )
                    Text(
                        text = "${stringResource(id = R.string.creator)}: ${if (!viewContentData.creator?.name.isNullOrEmpty()) viewContentData.creator?.name else ""}",
                        modifier = Modifier.padding(8.dp)
                    )
                    Text(
                        text = stringResource(id = R.string.created) + ": " + created,
                        modifier = Modifier.padding(8.dp)
                    )
                    viewContentData.original_filename?.let {
                        Text(
                            text = stringResource(id = R.string.original_filename) + ": " + it,
                            modifier = Modifier.padding(8.dp)
                        )
                    }
                }

            }
        }

        // Picker dialog for copy and move. Dismissing it only clears the flag, so the chosen mini
        // menu type stays set.
        if (openShareAlbumsList) {
            BasicAlertDialog(onDismissRequest = { viewModel.setOpenShareAlbumsList(false) }) {
                MainActivityBottomSheetMenu4_3(viewModel, navController)()
            }
        }

        // Both creation dialogs are opened from flags, so they can open on top of the picker
        // dialog.
        val openAlbumCreationDialog = viewModel.openAlbumCreationDialog.collectAsState().value
        if (openAlbumCreationDialog) {
            AlbumCreationDialog(viewModel, navController)
        }

        if (viewModel.openTeamCreationDialog.collectAsState().value) {
            TeamCreationDialog(viewModel, navController)
        }
    }
}

/**
 * Generic alert driven by the view model's dialog data. Back, an outside tap and the dismiss
 * button all clear it by setting the dialog to null. The confirm button appears only when button1
 * is set and just opens the paywall when openPaywall is true, without closing the dialog. The
 * dismiss button first runs reverify or checkSubscription when those flags are true, then closes
 * the dialog.
 */
@Composable
fun Dialog(viewModel: MainViewModel, controller: NavController? = null) {
    val dialogData = viewModel.dialogData.collectAsState().value

    LogUtils.debug("dialog", dialogData.title.toString())

    BackHandler { viewModel.setDialogModal(null) }

    val modifier = Modifier.padding(0.dp)

        AlertDialog(
            onDismissRequest = { viewModel.setDialogModal(null) },
            confirmButton = {
                if (dialogData.button1 != null) {TextButton(onClick = {
                    if (dialogData.openPaywall == true) {viewModel.setOpenPaywall(true)}
                }) { Text(text = dialogData.button1.toString()) }}
                            },
            modifier = modifier,
            dismissButton = {
                TextButton(onClick = {
                    if (dialogData.reverify == true){ viewModel.reverify() }

                    if (dialogData.checkSubscription == true){ viewModel.checkSubscription() }

                    viewModel.setDialogModal(null)
                }) { Text(text = dialogData.button2 ?: stringResource(id = R.string.ok)) }
            },
            title = {if (dialogData.title != null) {Text(text = dialogData.title.toString(),
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 22.sp)}},
            text = {
                if (dialogData.message != null) {
                    Text(
                        text = dialogData.message.toString(),
                        color = MaterialTheme.colorScheme.onBackground)}}
            )

}

/**
 * Draws an empty surface over all the space it is given.
 */
@Composable
fun Blank() {

    Surface(modifier = Modifier.fillMaxSize()) {

    }

}

/**
 * Album picker for the mini menu. It lists the team's albums, leaving out the one with id
 * "favorites", shown with a folder icon. The choice is held locally and starts at "0". A click
 * stores it unless it is "-1". For an upload it also closes the import, share-list and mini album
 * views. Pulling down reloads the album data.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MiniMenuTeamAlbums(viewModel: MainViewModel, navHostController: NavHostController) {

    LaunchedEffect(Unit) {
        viewModel.getTaxonomy()
    }

    val miniMenuType = viewModel.miniMenuType.collectAsState().value

    val state = rememberLazyListState()

    val isRefreshing = viewModel.isRefreshing.collectAsState().value
    val pullRefreshState = rememberPullRefreshState(refreshing = isRefreshing,
        onRefresh = { viewModel.getAlbumsData(true) })
    val innerPadding = viewModel.innerPadding.collectAsState().value

    val miniMenuAlbum = remember { mutableStateOf("0") }

    val viewTeamData = viewModel.viewTeamData.filterNotNull().collectAsState(
        initial =
    ViewTeamData(listOf(), "", "", listOf(""), false, null)
    ).value

    // Back only closes the mini album view, without touching the mini menu type or the selection.
    BackHandler(true) {
        viewModel.setOpenMiniAlbumsView(false)
    }

    if (viewTeamData != null) {
        // Mapped on each recomposition from the current team data, so the list follows reloads
        // done by the pull-refresh.
        val albums = viewTeamData.albums.filter{it.id != "favorites"}.map {
            LazyListObject(
                it.id,
                it.image,
                "",
                it.name,
                null,
                R.drawable.folder_closed,
                logo = null,
                is_training = it.is_training
            )
        }
        val mutableAlbumsList = MutableStateFlow(albums)

        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            LazyColumnDesign(
                viewModel = viewModel,
                onClick = { ->
                    if (miniMenuAlbum.value != "-1") {
                        viewModel.setMiniMenuAlbum(mutableListOf(miniMenuAlbum.value))
                        if (miniMenuType == "upload") {
                            viewModel.setOpenImportMediaView(false)
                            viewModel.setOpenShareAlbumsList(false)
                            viewModel.setOpenMiniAlbumsView(false)
                        }
                    }
                },
                lazyListState = state,
                pullRefreshState = pullRefreshState,
                listItems = mutableAlbumsList,
                listItemSelection = miniMenuAlbum,
                mHeight = 60.dp,
                null,
                null,
                false,
                null,
                goldenCircle = false,
                showModifyListItems = true,
                showGenericText = true)
        }
    }
}

/**
 * Logs the user into the chat client with the given id and asks the view model to update the chat
 * user only after a successful login; a failure is only logged. A null id is passed on unchanged.
 */
fun successfulLogin(userId: String?, viewModel: MainViewModel) {
    val reg = Registration.create().withUserId(userId)

    val intercomClient = Intercom.client()

    intercomClient.loginIdentifiedUser(reg, object : IntercomStatusCallback{
        override fun onSuccess() {
            LogUtils.debug("IntercomSignInSuccess", "yay")
            viewModel.updateIntercomUser()
        }

        override fun onFailure(intercomError: IntercomError) {
            LogUtils.debug("IntercomSignInFail", intercomError.toString())
        }

    })

}

/**
 * The purchase error is only logged; nothing is shown to the user.
 */
fun showError(purchaseError: PurchasesError) {
    LogUtils.debug("RevenueCatLoginError", purchaseError.message)
}

/**
 * A missing setting reads as 0, so the result is true only when the secure setting holds exactly
 * 2.
 */
fun isGestureNavigationMode(content: ContentResolver): Boolean {
    val mode = Settings.Secure.getInt(content, "navigation_mode", 0)
    return mode == 2
}

/** One entry of the content action row: the action's icon with its title below. */
@Composable
fun MiniMenuContextMenuItem(menuItem: MenuItem, index: Int) {
    // The whole column, icon and label together, is one tap target. A null title gives an empty
    // label and a null content description.
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .clickable { menuItem.onClick() }
            .padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(imageVector = menuItem.icon, contentDescription = menuItem.title, tint = MaterialTheme.colorScheme.onBackground)
        Text(text = menuItem.title ?: "", fontSize = 12.sp, color = MaterialTheme.colorScheme.onBackground)
    }
}

/** The body under the top and bottom bars. */
@Composable
fun RootComposable(content: @Composable () -> Unit) {
    // Fills the body area so the content it holds can size itself to the space left by the bars.
    Box(modifier = Modifier.fillMaxSize()) { content() }
}
