/*
 * Builds a content screen: a three-column staggered grid of items that can give way to a
 * full-screen horizontal pager of the same items, with a filter overlay, a search bar, a selection
 * counter and long-press drag reordering. Nearly all state comes from MainViewModel flows
 * collected at the top of TransitionLazyGridToPager, and user actions flow back through its
 * setters, so each emission recomposes the screen. Reordering runs from dragContainer, which feeds
 * pointer events into a StaggeredGridDragDropState. That state's scrollChannel is drained into the
 * grid by rememberStaggeredGridDragDropState, and DraggableItem reads its offsets to move cells.
 * The same state object must be passed to all three so they share one drag.
 */
package net.dallarex.bam.ui.components.utility

import android.Manifest
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.AndroidExternalSurface
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.itemsIndexed
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.navigation.NavController
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberPermissionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import net.dallarex.bam.R
import net.dallarex.bam.isGestureNavigationMode
import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData
import net.dallarex.bam.data.constants.models.apiModels.viewTeam.ViewTeamData
import net.dallarex.bam.data.constants.models.localModels.aspectRatio.AspectRatio
import net.dallarex.bam.ui.components.Filters
import net.dallarex.bam.ui.components.ScreenData
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

/**
 * Stacks the grid, the filter scrim, a detail backdrop and the floating controls inside one Box,
 * then emits DetailView after that Box. The shown pieces switch between grid and pager only
 * through the view model's openDetailPagerView flag.
 */
@Composable
fun TransitionLazyGridToPager(
    viewModel: MainViewModel,
    items: List<ContentData>,
    modifier: Modifier = Modifier,
    navController:NavController,
    ) {
    // This one flag picks the BackHandler branch, the alpha target, the backdrop visibility,
    // whether floating controls exist and whether DetailView is shown.
    val isDetailView = viewModel.openDetailPagerView.collectAsState().value

    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        val links = viewModel.links.collectAsState().value
        val scope = rememberCoroutineScope()
        val animatable = remember {
            Animatable(0f)
        }
        // The transition's target is the Animatable object itself, and the Animatable is never
        // animated in this function. Its value stays 0, so gridAlpha's target works out to 1 in
        // detail view and 0 otherwise.
        val transition = updateTransition(animatable)
        // Null emissions are dropped. Until the first real value arrives, AspectRatio(true) is
        // used, so the first frames lay out square cells.
        val aspectRatioIsSquare =
            viewModel.aspectRatio.filterNotNull().collectAsState(initial = AspectRatio(true)).value
        val lazyGridState = rememberLazyGridState()
        val lazyStaggeredGridState = rememberLazyStaggeredGridState()
        val isRefreshing = viewModel.isRefreshing.collectAsState().value
        // Holds the aspect ratio seen when the screen first composed. The check further down
        // compares it with the current value to detect a layout switch.
        val lastState = remember {
            mutableStateOf(aspectRatioIsSquare)
        }
        val openFilter = viewModel.openFilter.collectAsState().value
        val isLoading = viewModel.isLoading.collectAsState().value
        val isLoadingSpinner = viewModel.isLoadingSpinner.collectAsState().value
        val showAddButton = viewModel.showAddMediaButton.collectAsState().value
        val selectedContentList =
            viewModel.selectedContentList.collectAsState().value
        val closeInteractionSource = remember { MutableInteractionSource() }
        val isSearchActive = viewModel.isSearchActive.collectAsState().value
        val interactionSource = remember { MutableInteractionSource() }
        val localFocusManager = LocalFocusManager.current
        val focusRequester = remember { FocusRequester() }
        val albums = viewModel.albums.collectAsState().value
        val openLibraryView = viewModel.openLibraryView.collectAsState().value
        val isAlbumsView = viewModel.openAlbumsView.collectAsState().value
        // Null emissions are dropped, and this placeholder stands in until the first team data
        // arrives, so reads of its fields never see null.
        val viewTeamData = viewModel.viewTeamData.filterNotNull().collectAsState(
            initial = ViewTeamData(emptyList(), "", "", listOf(""), false, null)
        ).value
        val selectModeEnable = viewModel.selectMode.collectAsState().value
        val openAlbumCreationDialog = remember { Animatable(30f) }
        // Only the search scrim further down depends on this. It covers the whole area while
        // search is active and wraps its content otherwise.
        val searchModifier = if (isSearchActive) Modifier.fillMaxSize() else Modifier
        val gridLayoutInfo = remember { derivedStateOf { lazyGridState.layoutInfo } }
        val gridAlpha by transition.animateFloat(
            transitionSpec = { tween() },
            label = ""
        ) {
            if (isDetailView)
                1f - it.value
            else
                it.value
        }
        val selectedItems = viewModel.selectedContentList.collectAsState().value
        val innerPadding = viewModel.innerPadding.collectAsState().value
        val currentScreen = viewModel.currentScreen.observeAsState().value
        var zoomState by remember { mutableStateOf(0f) }
        var offset by remember { mutableStateOf(Offset.Zero) }
        val transformableGridState = viewModel.transformableGridState.collectAsState().value
        val context = LocalContext.current
        val viewTeam = viewModel.viewTeamData.collectAsState().value
        val contentData = viewModel.contentData.collectAsState(initial = emptyList()).value

        // A move across items passes toIndex before fromIndex. Other moves sort the first album of
        // the latest list, so albums must hold at least one entry when this fires, or
        // currentAlbums[0] throws.
        val currentAlbums by rememberUpdatedState(albums)
        val dragDropState =
            rememberStaggeredGridDragDropState(lazyStaggeredGridState) { fromIndex, toIndex, isDragAcross ->
                if (isDragAcross) {
                    viewModel.setSortableAlbumList(toIndex, fromIndex)
                } else {
                    viewModel.sortAlbum(currentAlbums[0].id, toIndex)
                }
            }
        // Keyed on Unit, so this runs once when the screen enters composition, not on every
        // recomposition.
        LaunchedEffect(key1 = Unit) {
            viewModel.setDetailPagerPage(0)
        }
        // Cells are forced to a 1:1 ratio unless the aspect ratio is explicitly non-square. A null
        // AspectRatio or square == true both give square cells, and square == false lets each cell
        // take its content's height.
        val itemModifier = if (aspectRatioIsSquare?.square == false) {
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        } else {
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .aspectRatio(1f)
        }
        // With nothing selected and select mode off: away from the Library route it reopens the
        // bottom bar, closes the library view and reloads either team data (albums view) or
        // announcements plus taxonomy. On the Library route it closes an open detail pager, or
        // pops the back stack if none is open. With a selection or select mode on, back only
        // leaves select mode and clears the selection. The MyContent step at the end runs in every
        // case.
        BackHandler {
            LogUtils.debug("Library", currentScreen.toString())
            viewModel.setOpenSettings(false)
            if (selectedItems.isEmpty() && !selectModeEnable) {
                if (currentScreen != ScreenData.Library.route) {
                    viewModel.setOpenBottomBar(true)
                    viewModel.setOpenLibraryView(false)
                    if (isAlbumsView) {
                        viewModel.getViewTeamData(viewTeam.id)
                    } else {
                        viewModel.getAnnouncements()
                        viewModel.getTaxonomy()
                    }
                } else if (isDetailView) {
                    LogUtils.debug("openDetailsNot", "here")
                    viewModel.setSelectedContentList(clear = true)
                    viewModel.setOpenDetailPagerView(false)
                    viewModel.setOpenBottomSheetScaffold(false)
                    viewModel.setOpenBottomBar(true)
                } else if (!isDetailView) {
                    navController.popBackStack()
                }
            } else {
                viewModel.setSelectMode(false)
                viewModel.setOpenBottomSheetScaffold(true)
                viewModel.setSelectedContentList(clear = true)
            }
            if (currentScreen == ScreenData.MyContent.route) {
                viewModel.setShowAddMediaButton(true)
                viewModel.setAlbums()
            }
        }

        // This condition is checked on each composition. When it turns true, the effect enters
        // composition, scrolls to the top and stores the new ratio, which makes the condition
        // false and removes the effect. A later ratio change can then add a fresh effect. With no
        // items, nothing runs and lastState stays old, so the scroll waits until items arrive.
        if (items.isNotEmpty() && lastState.value != aspectRatioIsSquare) {
            LaunchedEffect(key1 = Unit) {
                lazyStaggeredGridState.animateScrollToItem(0)
                lastState.value = aspectRatioIsSquare
            }
        }

        val albumList = viewModel.albums.collectAsState().value
        // Remembered once, so it keeps the first scope, grid state and view model. Returning
        // Offset.Zero consumes nothing, so the grid still scrolls by the full amount.
        val nestedScrollConnection = remember {
            object : NestedScrollConnection {
                override fun onPreScroll(
                    available: Offset,
                    source: NestedScrollSource,
                ): Offset {
                    scope.launch(Dispatchers.IO) {
                        // Packs the offset into one Long the same way Offset stores itself: x's
                        // raw float bits in the upper 32 bits, y's in the lower 32. The mask stops
                        // a negative y from sign-extending into x. For (0f, -12f), the upper half
                        // is zero and the lower half holds the bits of -12f.
                        onPreScrollFabLabel(lazyStaggeredGridState, viewModel, (available.x.toRawBits().toLong() shl 32) or (available.y.toRawBits().toLong() and 0xffffffffL))
                    }
                    return Offset.Zero
                }
            }
        }
        // In the library view outside albums, permissions come from the view model. In the library
        // albums view they come from the first album, when one exists. Otherwise they come from
        // the team data in albums view, or else a list holding one empty string, which matches
        // neither "albums" nor "collaborate" and so turns sorting off.
        val permissions = if (openLibraryView && !isAlbumsView) {
            viewModel.permissions.collectAsState().value
        } else if (openLibraryView && isAlbumsView && albums.isNotEmpty()) {
            albums[0].permissions
        } else {
            if (isAlbumsView) viewTeamData.permissions.toMutableList() else mutableListOf("")
        }
        val albumsData = viewModel.albumsData.collectAsState().value
        val isGestureNavigationEnabled =
            isGestureNavigationMode(LocalContext.current.applicationContext.contentResolver)

        Column(
            modifier = Modifier.padding(top = innerPadding.calculateTopPadding())
        ) {
            // The header reads the first album, so it is shown only in the library view when the
            // album list is non-empty.
            if (openLibraryView && albumList.isNotEmpty()) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.background)
                        .padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (albums[0].is_training == true) {
                        Box(contentAlignment = Alignment.Center) {
                            Icon(
                                painter = painterResource(id = R.drawable.graduation_cap),
                                contentDescription = null,
                                modifier = Modifier.size(26.dp),
                                tint = colorResource(id = R.color.college_blue)
                            )
                        }
                    }
                    Text(
                        text = albums[0].name,
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .horizontalScroll(rememberScrollState()),
                        color = MaterialTheme.colorScheme.onBackground,
                        fontSize = dpToSp(20.dp)
                    )
                }
            }
            // Reordering needs all of: select mode off, a route other than Library, an "albums" or
            // "collaborate" permission, and a ratio not explicitly non-square. For example,
            // MyContent with ["collaborate"] and square cells is sortable, while the same screen
            // with square == false is not.
            val sortable = !selectModeEnable && currentScreen != ScreenData.Library.route &&
                    (permissions?.contains("albums") == true || permissions?.contains("collaborate") == true) &&
                    aspectRatioIsSquare.square != false
            // The two chains differ only in dragContainer, so long-press dragging is wired up only
            // while sorting is allowed.
            val gridModifier =
                if (sortable) {
                    Modifier
                        .transformable(transformableGridState)
                        .fillMaxSize()
                        .background(MaterialTheme.colorScheme.surface)
                        .dragContainer(dragDropState, scope)
                        .animateContentSize()
                        .nestedScroll(nestedScrollConnection)
                } else {
                    Modifier
                        .transformable(transformableGridState)
                        .fillMaxSize()
                        .background(MaterialTheme.colorScheme.surface)
                        .animateContentSize()
                        .nestedScroll(nestedScrollConnection)
                }
            // During a selection in select mode, the bottom padding is fixed at 122.dp with
            // gesture navigation or 155.dp without. Otherwise it uses the scaffold's bottom inset.
            LazyVerticalStaggeredGrid(
                columns = StaggeredGridCells.Fixed(3),
                modifier = gridModifier,
                state = lazyStaggeredGridState,
                contentPadding = PaddingValues(
                    bottom = if (selectedItems.isNotEmpty() && selectModeEnable) {
                        if (isGestureNavigationEnabled) 122.dp else 155.dp
                    } else {
                        innerPadding.calculateBottomPadding()
                    }
                )
            ) {
                // While the spinner flag is set, the grid gets no items and no footer.
                if (!isLoadingSpinner) {
                    // Builds a per-item function once for this content block, then calls it with
                    // each item's scope and index.
                    val cell = TransitionLazyGridItemContent(
                        items, dragDropState, selectedItems, aspectRatioIsSquare, transformableGridState,
                        selectModeEnable, viewModel, this@Column, itemModifier, sortable
                    )
                    // Item ids serve as lazy keys, and LazyStaggeredGrid requires them to be
                    // unique. A repeated id throws, while unique ids keep the drag and animateItem
                    // state attached to the right content when the list reorders.
                    itemsIndexed(items, key = { _, item -> item.id }) { index, _ ->
                        cell(this, index)
                    }
                    // The footer, which loads the next page as it comes into view, is added only
                    // when another page exists and no load is running.
                    if (links.next != null && !isLoading) {
                        item {
                            LoadingIndicatorItem(scope, links, viewModel)
                        }
                    }
                }
            }
        }

        // The filter panel sits on a dimmed scrim below the top inset. A tap on the scrim closes
        // the filter and applies it through setFilter, with no ripple.
        AnimatedVisibility(
            visible = openFilter,
            modifier = Modifier.padding(top = innerPadding.calculateTopPadding()),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            Box(
                modifier = searchModifier
                    .fillMaxSize()
                    .background(colorResource(id = R.color.transparentBlack))
                    .clickable(interactionSource = interactionSource, indication = null) {
                        viewModel.setOpenFilter(false)
                        viewModel.setFilter()
                    }
            ) {
                Filters(viewModel)
            }
        }

        // This Box comes after the grid in the parent Box, so while it fades in it hides the grid
        // behind a plain surface for the detail view.
        AnimatedVisibility(
            visible = isDetailView,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            Box(
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.surface)
                    .fillMaxSize()
                    .padding(top = innerPadding.calculateTopPadding() + 4.dp)
            )
        }

        // The selection chip and search bar exist only outside the detail view, so they disappear
        // as soon as the pager opens.
        if (!isDetailView) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        start = 4.dp,
                        top = innerPadding.calculateTopPadding() + 4.dp,
                        end = 4.dp,
                        bottom = 4.dp
                    )
            ) {
                // Shows how many items are selected. Tapping the chip clears the selection.
                if (selectedContentList.isNotEmpty()) {
                    Box(
                        modifier = Modifier
                            .shadow(6.dp, CircleShape)
                            .background(MaterialTheme.colorScheme.background)
                            .padding(6.dp)
                            .clickable(interactionSource = closeInteractionSource, indication = null) {
                                viewModel.setSelectedContentList(clear = true)
                            }
                            .align(Alignment.TopEnd)
                    ) {
                        Row(
                            modifier = Modifier.padding(4.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                painter = painterResource(id = R.drawable.close),
                                contentDescription = null,
                                modifier = Modifier.size(24.dp),
                                tint = MaterialTheme.colorScheme.onBackground
                            )
                            Spacer(modifier = Modifier.size(6.dp))
                            Text(
                                text = selectedContentList.size.toString(),
                                color = MaterialTheme.colorScheme.onBackground,
                                fontSize = dpToSp(20.dp)
                            )
                        }
                    }
                }
                // Runs during composition, so any field focus is dropped on every recomposition
                // while search is closed.
                if (!isSearchActive) {
                    localFocusManager.clearFocus()
                }
                AnimatedVisibility(
                    visible = isSearchActive,
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    // This handler is added later than the screen-level one. While the search
                    // content is composed, back closes search first.
                    BackHandler {
                        viewModel.setIsSearchActive(false)
                    }
                    val searchTerm = viewModel.searchTerm.collectAsState().value
                    // Local text, seeded once with the view model's term when search opens, and
                    // then focus is requested. Typing changes only this value. The term reaches
                    // the view model on the IME Search action or is reset to empty by the trailing
                    // icon.
                    val searchText = remember { mutableStateOf("") }
                    LaunchedEffect(key1 = Unit) {
                        searchText.value = searchTerm
                        focusRequester.requestFocus()
                    }
                    // A tap on the scrim outside the field clears focus and closes search.
                    Box(
                        modifier = searchModifier
                            .background(colorResource(id = R.color.transparentBlack))
                            .clickable(interactionSource = interactionSource, indication = null) {
                                localFocusManager.clearFocus()
                                viewModel.setIsSearchActive(false)
                            }
                    ) {
                        Box(
                            modifier = Modifier
                                .shadow(if (isSearchActive) 6.dp else 0.dp, RoundedCornerShape(33.dp))
                                .background(MaterialTheme.colorScheme.background, RoundedCornerShape(33.dp))
                                .animateContentSize()
                                .align(Alignment.TopStart)
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                OutlinedTextField(
                                    value = searchText.value,
                                    onValueChange = { searchText.value = it },
                                    modifier = Modifier
                                        .focusRequester(focusRequester)
                                        .fillMaxWidth(),
                                    leadingIcon = {
                                        Icon(
                                            imageVector = Icons.Default.Search,
                                            contentDescription = null
                                        )
                                    },
                                    trailingIcon = {
                                        IconButton(onClick = {
                                            searchText.value = ""
                                            viewModel.setSearchTerm("")
                                        }) {
                                            Icon(
                                                painter = painterResource(id = R.drawable.close),
                                                contentDescription = null
                                            )
                                        }
                                    },
                                    keyboardOptions = KeyboardOptions(
                                        keyboardType = KeyboardType.Text,
                                        imeAction = ImeAction.Search
                                    ),
                                    keyboardActions = KeyboardActions(
                                        onSearch = { viewModel.setSearchTerm(searchText.value) }
                                    ),
                                    shape = RoundedCornerShape(33.dp),
                                    colors = OutlinedTextFieldDefaults.colors(
                                        focusedContainerColor = Color.Transparent,
                                        unfocusedContainerColor = Color.Transparent,
                                        disabledContainerColor = Color.Transparent,
                                        focusedBorderColor = Color.Transparent,
                                        unfocusedBorderColor = Color.Transparent,
                                        focusedLabelColor = Color.Transparent,
                                        unfocusedLabelColor = Color.Transparent
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    AnimatedVisibility(
        visible = isDetailView,
        enter = scaleIn() + fadeIn(),
        exit = scaleOut() + fadeOut()
    ) {
        DetailView(
            viewModel = viewModel,
            items = items
        )
    }
}

/**
 * Shows the items in a horizontal pager, one page per item, with each page built by
 * DetailViewPageContent. All pages share one authorized media factory, one result launcher, one
 * storage permission state and the current paging links.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun DetailView(
    viewModel: MainViewModel,
    items: List<ContentData>,
) {
    val localContext = LocalContext.current

    val links = viewModel.links.collectAsState().value
    val scope = rememberCoroutineScope()
    val uriHandler = LocalUriHandler.current

    val userData = viewModel.userData.value

    // A new factory object is made on every composition. Because it is a remember key, the
    // remembered DataSource.Factory below is rebuilt whenever DetailView recomposes, as well as
    // when userData changes.
    val httpFactory = DefaultHttpDataSource.Factory()
    val dataSourceFactory = remember(httpFactory, userData) {
            // Each data source it creates sends an Authorization header with a Bearer token. With
            // a null userData, the template writes the literal text null after Bearer.
            DataSource.Factory {
                httpFactory.createDataSource().apply {
                    setRequestProperty(
                        "Authorization",
                        "Bearer ${userData?.token}"
                    )
                }
            }
    }
    // Holds the last activity result. A result code of 1 is put back to this starting value right
    // away, code 2 is kept, and any other code is stored as received.
    val resultState = remember { mutableStateOf(ActivityResult(3, null)) }
    val startForResult =
        rememberLauncherForActivityResult(remember { ActivityResultContracts.StartActivityForResult() }) { result ->
            LogUtils.debug("activityResult", result.toString())
            resultState.value = result
            result.resultCode
            if (result.resultCode == 1) {
                LogUtils.debug("postOtherShareResult", resultState.value.resultCode.toString())
                resultState.value = ActivityResult(3, null)
            }
            if (result.resultCode == 2) {
                LogUtils.debug("postOtherShareResult", resultState.value.resultCode.toString())
            }
        }

    val writeExternalStoragePermission =
        rememberPermissionState(
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    val isGestureNavigationEnabled =
        isGestureNavigationMode(LocalContext.current.applicationContext.contentResolver)
    // Added after the screen-level handler, so while DetailView is composed, back runs only these
    // steps: clear the selection, close the pager and the bottom sheet, and reopen the bottom bar.
    BackHandler(
        onBack = {
            LogUtils.debug("openDEET", "here")
            viewModel.setSelectedContentList(clear = true)
            viewModel.setOpenDetailPagerView(false)
            viewModel.setOpenBottomSheetScaffold(false)
            viewModel.setOpenBottomBar(true)
        }
    )

    val detailPagerPage = viewModel.initialPagerPage.collectAsState().value
    // The view model's page is used as the starting page. The page count tracks the size of the
    // passed items.
    val pagerState = rememberPagerState(
        initialPage = detailPagerPage,
        pageCount = { items.size }
    )
    // Runs on each composition. The settled page is written back only when no swipe is in
    // progress, so pages passed mid-swipe are not recorded.
    if (!pagerState.isScrollInProgress) {
        viewModel.setDetailPagerPage(pagerState.currentPage)
    }
    LogUtils.debug("STOPFUCKINGRECOMPOSING",pagerState.currentPage.toString())
    // Pages are keyed by index, so an item moving to a new index is treated as a different page.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier
            .padding(top = 40.dp, bottom = if (isGestureNavigationEnabled) 27.dp else 57.dp),
        verticalAlignment = Alignment.Top,
        key = { it }
    ) { page ->
        DetailViewPageContent(
            pagerState = pagerState,
            items = items,
            contentLinks = links,
            scope = scope,
            viewModel = viewModel,
            context = localContext,
            dataSourceFactory = dataSourceFactory,
            permissionState = writeExternalStoragePermission,
            launcher = startForResult,
            uriHandler = uriHandler,
        )(this, page)
    }
}

/**
 * Gives the ExoPlayer a Surface to render into when the external surface becomes available, and
 * detaches it when that surface is destroyed. The reported width and height are not needed.
 */
@Composable
fun VideoSurface(
    modifier: Modifier = Modifier,
    exoPlayer: ExoPlayer,
) {
    AndroidExternalSurface(
        modifier = modifier
    ) {
        onSurface { surface, width, height ->
            // Release the player's surface once the underlying surface is destroyed.
            surface.onDestroyed {
                exoPlayer.clearVideoSurface()
            }

            exoPlayer.setVideoSurface(surface)
        }
    }
}

/**
 * A plain icon button in white that shows the play icon and passes taps to onClick.
 */
@Composable
fun VideoControls(
    modifier: Modifier = Modifier,
    isPlaying: Boolean,
    onClick: () -> Unit,
)
{
    IconButton(
        onClick = onClick,
        modifier = modifier
    ) {
        Icon(
            painter = painterResource(
                id = R.drawable.circle_play
            ),
            contentDescription = null,
            tint = Color.White
        )
    }
}

/**
 * Draws a ring centred in a transparent canvas of the given size. The radius of 34 and stroke of 8
 * are in pixels, so the ring does not scale with size.
 */
@Composable
fun DrawGradientCircle(size: Dp) {
    val gradientColor = colorResource(
        id = R.color.transparent_light_gray
    )

    Canvas(
        modifier = Modifier
            .size(size)
            .background(Color.Transparent)
    ) {
        drawCircle(
            color = gradientColor,
            radius = 34f,
            style = Stroke(width = 8f)
        )
    }
}

/**
 * The state is remembered per grid state, so the onMove lambda from the first composition is kept.
 * That is why callers read changing data through rememberUpdatedState. The loop waits on the
 * channel and scrolls the grid by each amount it receives, until the state changes or leaves
 * composition.
 */
@Composable
fun rememberStaggeredGridDragDropState(
    gridState: LazyStaggeredGridState,
    onMove: (Int, Int, Boolean) -> Unit,
): StaggeredGridDragDropState {
    val scope = rememberCoroutineScope()
    val state =
        remember(gridState) { StaggeredGridDragDropState(gridState, scope, onMove) }
    // Forward scroll requests from dragging to the grid.
    LaunchedEffect(state) {
        while (true) {
            val diff = state.scrollChannel.receive()
            gridState.scrollBy(diff)
        }
    }
    return state
}

/**
 * Adds a size to a position, giving the bottom-right corner of a rectangle whose top-left is the
 * offset. For example, (10, 20) plus a 100×50 size gives (110, 70).
 */
private operator fun IntOffset.plus(size: IntSize): IntOffset {
    return IntOffset(x + size.width, y + size.height)
}

/**
 * Drags start only after a long press, so a short swipe still scrolls the grid. onDrag is launched
 * in the given scope because the state's handler is used from a coroutine, while start, end and
 * cancel are called directly. End and cancel both go through onDragInterrupted.
 */
fun Modifier.dragContainer(
    dragDropState: StaggeredGridDragDropState,
    scope: CoroutineScope
): Modifier {
    return pointerInput(dragDropState) {
        detectDragGesturesAfterLongPress(
            onDrag = { change, offset ->
                scope.launch { dragDropState.onDrag(change, offset) }
            },
            onDragStart = { offset -> dragDropState.onDragStart(offset) },
            onDragEnd = { dragDropState.onDragInterrupted(); LogUtils.debug("onDragEnd","here") },
            onDragCancel = { dragDropState.onDragInterrupted(); LogUtils.debug("onDragCancel","here") }
        )
    }
}


/**
 * The dragged cell is raised with zIndex and moved by graphicsLayer translation, which shifts it
 * without relayout. The cell at previousIndexOfDraggedItem is also raised and follows
 * previousItemOffset. All other cells use animateItem, so they slide to new positions as the list
 * reorders. propagateMinConstraints makes the content fill the Box's minimum size.
 */
@Composable
fun LazyStaggeredGridItemScope.DraggableItem(
    dragDropState: StaggeredGridDragDropState,
    index: Int,
    modifier: Modifier = Modifier,
    content: @Composable (isDragging: Boolean) -> Unit
) {
    val dragging = index == dragDropState.draggingItemIndex
    val draggingModifier = if (dragging) {
        Modifier
            .zIndex(1f)
            .graphicsLayer {
                translationX = dragDropState.draggingItemOffset.x
                translationY = dragDropState.draggingItemOffset.y
            }
    } else {
        when (index) {
            dragDropState.previousIndexOfDraggedItem -> Modifier
                .zIndex(1f)
                .graphicsLayer {
                    translationX = dragDropState.previousItemOffset.value.x
                    translationY = dragDropState.previousItemOffset.value.y
                }

            else -> Modifier.animateItem()
        }
    }

    Box(
        modifier = modifier.then(draggingModifier),
        contentAlignment = Alignment.TopStart,
        propagateMinConstraints = true
    ) {
        content(dragging)
    }
}

/**
 * Judges direction by comparing with the last seen position. If the first visible index dropped,
 * it returns true, and if it rose, false. With the same index, an unchanged or smaller offset
 * counts as up. For example, offset 40 to 25 gives true, 25 to 40 gives false, and no movement
 * gives true. Each read stores the new index and offset as the previous values.
 */
@Composable
private fun isScrollingUp(lazyGridState: LazyStaggeredGridState): Boolean {
    var previousIndex by remember(lazyGridState) {
        mutableStateOf(lazyGridState.firstVisibleItemIndex)
    }
    var previousScrollOffset by remember(lazyGridState) {
        mutableStateOf(lazyGridState.firstVisibleItemScrollOffset)
    }
    return remember(lazyGridState) {
        derivedStateOf {
            if (previousIndex != lazyGridState.firstVisibleItemIndex) {
                previousIndex > lazyGridState.firstVisibleItemIndex
            } else {
                previousScrollOffset >= lazyGridState.firstVisibleItemScrollOffset
            }.also {
                previousIndex = lazyGridState.firstVisibleItemIndex
                previousScrollOffset = lazyGridState.firstVisibleItemScrollOffset
            }
        }
    }.value
}

/**
 * Float version of the IntOffset helper. It returns the bottom-right corner of a rectangle with
 * this top-left and the given size.
 */
private operator fun Offset.plus(size: Size): Offset {
    return Offset(x + size.width, y + size.height)
}
