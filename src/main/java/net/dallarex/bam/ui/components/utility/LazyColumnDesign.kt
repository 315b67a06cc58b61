/*
 * Builds the scrolling list screens in Compose. LazyColumnDesign reads the view model's flows,
 * adds optional pull-to-refresh and a scroll hook that sets the FAB label, then lays out an
 * optional pinned team header, the announcements block, and either one row per LazyListObject or
 * an empty-albums placeholder. Each row goes through showMainContent, which wraps it in a
 * SwipeToDismissBox whose swipes are enabled only on the ScreenData.MyContent route. The two
 * Swipe* dialogs take a name and id from the swiped row and end every path by resetting that row's
 * dismiss state. EditAlbumDialog and EditTeamDialog read their target from the view model and
 * close through its open flags.
 */
package net.dallarex.bam.ui.components.utility

import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.apiModels.createAlbum.NewAlbum
import net.dallarex.bam.data.constants.models.apiModels.viewTeam.ViewTeamData
import net.dallarex.bam.data.constants.models.localModels.LazyListObject
import net.dallarex.bam.data.constants.models.localModels.UpdateTeam
import net.dallarex.bam.data.constants.models.localModels.dialog.Dialog as DialogModel
import net.dallarex.bam.ui.components.Announcements
import net.dallarex.bam.ui.components.ScreenData
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

/**
 * Reports whether the list last moved toward its top. It keeps the previous first-visible index
 * and offset and compares the current ones against them. A changed index decides alone: previous 5
 * and now 3 gives true. With an unchanged index the offset decides: 40 then 60 gives false, and 60
 * then 40 gives true. Equal offsets also give true, so a list that has not moved counts as
 * scrolling up. After each comparison both stored values are overwritten, so the next read
 * compares against this frame.
 */
@Composable
private fun isScrollingUp(state: LazyListState): Boolean {
    // Both holders are keyed on state, so passing a different LazyListState starts the comparison
    // over from that state's current position.
    val firstItemIndex = remember(state) { mutableStateOf(state.firstVisibleItemIndex) }
    val firstItemOffset = remember(state) { mutableStateOf(state.firstVisibleItemScrollOffset) }

    return remember(state) { derivedStateOf {
        if (firstItemIndex.value != state.firstVisibleItemIndex) {
            firstItemIndex.value > state.firstVisibleItemIndex
        } else {
            firstItemOffset.value >= state.firstVisibleItemScrollOffset
        }.also {
            firstItemIndex.value = state.firstVisibleItemIndex
            firstItemOffset.value = state.firstVisibleItemScrollOffset
        }
    }}.value
}

@OptIn(ExperimentalMaterialApi::class, ExperimentalFoundationApi::class)
@Composable
fun LazyColumnDesign(
  viewModel: MainViewModel,
  onClick: () -> Unit,
  lazyListState: LazyListState,
  pullRefreshState: PullRefreshState?,
  listItems: MutableStateFlow<List<LazyListObject>>,
  listItemSelection: MutableState<String>,
  mHeight: Dp = 55.dp,
  selectedListItems: List<Unit>?,
  armedToDeleteItems: List<Unit>?,
  showBottomBar : Boolean? = false,
  paddingValues: PaddingValues? = null,
  goldenCircle : Boolean? = false,
  showModifyListItems : Boolean? = true,
  showGenericText: Boolean? = false,
  showFab: Boolean? = false,
) {
  val paywallDialog = DialogModel(
    title = stringResource(R.string.requires_pro),
    message = stringResource(R.string.view_subscriptions),
    button1 = stringResource(R.string.yes),
    button2 = stringResource(R.string.cancel),
    openPaywall = true
  )

  val isLoading = viewModel.isLoading.collectAsState().value
  val innerPadding = viewModel.innerPadding.collectAsState().value
  val currentScreen = viewModel.currentScreen.observeAsState().value
  val showPaywall = remember { mutableStateOf(false) }
  val scope = rememberCoroutineScope()
  val horizontalPadding = PaddingValues(start = 2.dp, top = 3.dp, end = 3.dp, bottom = 3.dp)
  val isRefreshing = viewModel.isRefreshing.collectAsState().value
  val contentScale = ContentScale.Crop
  val albums = viewModel.albums.collectAsState().value
  val screenData = viewModel.openLibraryView.collectAsState().value
  val showLibraryAlbums = viewModel.openAlbumsView.collectAsState().value
  val context = LocalContext.current
  // filterNotNull drops null emissions, and the placeholder team with an empty album list is used
  // until a real one arrives. When showLibraryAlbums is true, that empty list makes the branch
  // further down show LibraryAlbumsEmptyPlaceholder until the first team is emitted.
  val teamData = viewModel.viewTeamData.filterNotNull()
    .collectAsState(ViewTeamData(emptyList(), "", "", listOf(""), false, null)).value

  val showTeamAlbums = viewModel.showTeamAlbums.collectAsState().value
  val albumAlbumListItemShape = Modifier.aspectRatio(1f).clip(RoundedCornerShape(8.dp))
  val libraryAlbumItemSize = 130.dp
  val listModifier = Modifier
    .fillMaxSize()
    .background(MaterialTheme.colorScheme.surface)

  // Only the caller's top inset is applied here; a null paddingValues gives 0.dp. The bottom inset
  // is handled separately by columnModifier.
  Box(
    modifier = Modifier.padding(top = paddingValues?.calculateTopPadding() ?: 0.dp)
  ) {
    // onPreScroll sees each scroll delta before the list consumes it and returns Offset.Zero, so
    // it never takes any scroll away from the list. A positive y (content moving down, toward the
    // top) shows the label, and so does a first visible item at index 0. Each delta launches its
    // own coroutine on Dispatchers.IO. remember has no keys, so the object keeps the scope,
    // viewModel and lazyListState captured in the first composition.
    val nestedScrollConnection = remember {
      object : NestedScrollConnection {
        override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
          scope.launch(Dispatchers.IO) {
            viewModel.setShowFABLabel(available.y > 0 || lazyListState.firstVisibleItemIndex == 0)
          }
          return Offset.Zero
        }
      }
    }
    val tabSelection = remember { mutableStateListOf(true, false) }
    val tabTitles = listOf("Teams", "Training")
    // The view model's bottom inset is added only when showFab is exactly false. Both true and
    // null give 0.dp, so the default false pads and an explicit null does not.
    val columnModifier = Modifier
      .fillMaxSize()
      .background(MaterialTheme.colorScheme.surface)
      .animateContentSize()
      .padding(bottom = if (showFab == false) innerPadding.calculateBottomPadding() else 0.dp)
    // Without a caller-supplied state, pull to refresh is disabled
    val refreshState = pullRefreshState ?: rememberPullRefreshState(refreshing = false, onRefresh = {})

    // The second argument to pullRefresh is the enabled flag. The fallback state built when no
    // state is passed therefore never receives pull gestures.
    LazyColumn (
      modifier = columnModifier
        .pullRefresh(refreshState, pullRefreshState != null)
        .nestedScroll(nestedScrollConnection),
      state = lazyListState
    ) {
      // This is a zero-height leading item, so the first real row sits at index 1. While this
      // spacer is visible, firstVisibleItemIndex is 0 and the nested scroll hook shows the FAB
      // label.
      item {
        Spacer(Modifier.fillMaxWidth())
      }

      // The header and announcements appear only on the MyContent route and when showFab is not
      // true; both false and null pass the check.
      if (currentScreen == ScreenData.MyContent.route && (showFab != true)) {
        // The team name is pinned as a sticky header only while the albums view is open and the
        // library view is not.
        if (showLibraryAlbums && !screenData && teamData != null) {
          stickyHeader {
            topBar(
              teamData = teamData,
            )
          }
        }
        item {
          modelContent(
            viewModel = viewModel
          )
        }
      }

      // Logs the whole list each time this LazyListScope content block runs.
      LogUtils.debug("listStuff", listItems.value.toString())
      // The list is read from .value, which is a plain read and not collected as Compose state. A
      // new list therefore reaches the screen when this content block runs again.
      val whatToDisplay = listItems.value

      // The placeholder replaces all rows only while the albums view is open and the team has no
      // albums. Otherwise every item in whatToDisplay is shown, and an empty list shows no rows at
      // all.
      if (showLibraryAlbums && (teamData != null) && teamData.albums.isEmpty()) {
        item {
          LibraryAlbumsEmptyPlaceholder()
        }
      }else{
        // Every item must carry a non-null id, and ids must be unique. A null id throws
        // NullPointerException from !!, and LazyColumn rejects duplicate keys.
        items(
          whatToDisplay,
          key = { it.id!! }
        ) { listObject ->
          showMainContent(
            listItems = whatToDisplay,
            listObject = listObject,
            showFab = showFab,
            showBottomBar = showBottomBar,
            context = currentScreen,
            mHeight = mHeight,
            paddingValues = horizontalPadding,
            listItemSelection = listItemSelection,
            onClick = onClick,
            coroutineScope = scope,
            viewModel = viewModel,
            showTeamAlbums = showTeamAlbums,
            ctx = context,
            showModifyListItems = showModifyListItems,
            contentScale = contentScale,
            modifier = listModifier
          )
        }
      }

      // The trailing 10.dp spacer is added only when showFab is exactly false, the same rule as
      // the bottom padding above.
      if(showFab == false){
      item {
        Spacer(Modifier.padding(10.dp))
      }
      }

    }
    // The indicator is drawn only for a caller-supplied state, over the list at the top centre.
    // Its spinner follows the view model's isRefreshing flow rather than the state object, and
    // scale = false keeps it full size while pulling.
    if (pullRefreshState != null) {
      PullRefreshIndicator(
        refreshing = isRefreshing,
        state = pullRefreshState,
        modifier = Modifier
          .align(Alignment.TopCenter),
        backgroundColor = MaterialTheme.colorScheme.background,
        contentColor = MaterialTheme.colorScheme.onBackground,
        scale = false
      )
    }
  }

}

/**
 * Rename dialog opened from a swipe. Every exit path (dismiss, cancel and confirm) only resets the
 * swipe through albumDismissReset. None of them hides the dialog directly.
 */
@Composable
fun SwipeEditAlbumDialog(
  viewModel: MainViewModel,
  name: String,
  id: String,
  dismissState: SwipeToDismissBoxState,
  scope: CoroutineScope,
){
  val focusManager = LocalFocusManager.current
  val focusRequester = remember { FocusRequester() }
  // Starts empty and is filled from name by the effect below on first composition.
  val albumText = remember { mutableStateOf("") }
  BackHandler(
    enabled = false,
    onBack = {
      focusRequester.freeFocus()
      focusManager.clearFocus()
      scope.launch {
        albumDismissReset(dismissState)
      }
    }
  )
  // Keyed on Unit, so this runs once. A later change to name does not overwrite what the user has
  // typed, and focus is requested right after the text is seeded.
  LaunchedEffect(Unit){
    albumText.value = name
    focusRequester.requestFocus()
  }
  Dialog(
    onDismissRequest = {
      scope.launch {
        albumDismissReset(dismissState)
      }
    },
    properties = DialogProperties()
  ) {
    // heightIn caps the card at 170.dp; the verticalScroll lets its content scroll instead of
    // being clipped when it needs more room.
    Column(
      modifier = Modifier
        .heightIn(150.dp, 170.dp)
        .fillMaxWidth(1f)
        .background(MaterialTheme.colorScheme.background, RoundedCornerShape(12.dp))
        .padding(12.dp)
        .verticalScroll(rememberScrollState()),
      verticalArrangement = Arrangement.SpaceBetween,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      Row(
        modifier = Modifier
          .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
      ) {
        Text(
          text = stringResource(R.string.edit_album),
          color = MaterialTheme.colorScheme.primary,
          fontSize = 18.dp.dpToSp()
        )
      }
      Spacer(Modifier.weight(1f))
      Row(
        modifier = Modifier
          .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
      ) {
        OutlinedTextField(
          value = albumText.value,
          onValueChange = {
            albumText.value = it
          },
          modifier = Modifier
            .fillMaxWidth(1f)
            .focusRequester(focusRequester),
          label = { Text(stringResource(R.string.album_name)) },
          keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Next
          ),
          singleLine = true,
          shape = RoundedCornerShape(6.dp),
        )
      }
      Spacer(Modifier.weight(1f))
      Row(
        modifier = Modifier
          .fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
      ) {
        TextButton(
          onClick = {
            scope.launch { albumDismissReset(dismissState) }
          },
          modifier = Modifier.height(40.dp)
        ) {
          Text(text = stringResource(R.string.cancel))
        }
        Spacer(Modifier.size(8.dp))
        // Sends the field's text as typed, with no trimming or empty check, together with the
        // row's id. It then resets the swipe like the other exits.
        TextButton(
          onClick = {
            viewModel.editAlbum(NewAlbum(name = albumText.value), id)
            scope.launch {
              albumDismissReset(dismissState)
            }
          },
          modifier = Modifier.height(40.dp)
        ) {
          Text(
            text = stringResource(R.string.confirm)
          )
        }
      }
    }
  }

}

/**
 * Team counterpart of SwipeEditAlbumDialog. It seeds the field once from name, sends UpdateTeam
 * with the typed text and the row's id on confirm, and resets the swipe through teamDismissReset
 * on dismiss, cancel and confirm.
 */
@Composable
fun SwipeEditTeamDialog(
  viewModel: MainViewModel,
  name: String,
  id: String,
  dismissState: SwipeToDismissBoxState,
  scope: CoroutineScope,
){
  val focusManager = LocalFocusManager.current
  val focusRequester = remember { FocusRequester() }
  val teamName = remember { mutableStateOf("") }
  BackHandler(
    enabled = false,
    onBack = {
      focusRequester.freeFocus()
      focusManager.clearFocus()
      scope.launch {
        teamDismissReset(dismissState)
      }
    }
  )
  // Runs once per entry into composition, so the field keeps the user's edits even if name changes
  // while the dialog is open.
  LaunchedEffect(Unit){
    teamName.value = name
    focusRequester.requestFocus()
  }
  Dialog(
    onDismissRequest = {
      scope.launch {
        teamDismissReset(dismissState)
      }
    },
    properties = DialogProperties()
  ) {
    Column(
      modifier = Modifier
        .heightIn(150.dp, 170.dp)
        .fillMaxWidth(1f)
        .background(MaterialTheme.colorScheme.background, RoundedCornerShape(12.dp))
        .padding(12.dp)
        .verticalScroll(rememberScrollState()),
      verticalArrangement = Arrangement.SpaceBetween,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      Row(
        modifier = Modifier
          .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
      ) {
        Text(
          text = stringResource(R.string.edit_team),
          color = MaterialTheme.colorScheme.primary,
          fontSize = 18.dp.dpToSp()
        )
      }
      Spacer(Modifier.weight(1f))
      Row(
        modifier = Modifier
          .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
      ) {
        OutlinedTextField(
          value = teamName.value,
          onValueChange = {
            teamName.value = it
          },
          modifier = Modifier
            .fillMaxWidth(1f)
            .focusRequester(focusRequester),
          label = { Text(stringResource(R.string.team_name)) },
          keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Next
          ),
          singleLine = true,
          shape = RoundedCornerShape(6.dp),
        )
      }
      Spacer(Modifier.weight(1f))
      Row(
        modifier = Modifier
          .fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
      ) {
        TextButton(
          onClick = {
            scope.launch { teamDismissReset(dismissState) }
          },
          modifier = Modifier.height(40.dp)
        ) {
          Text(text = stringResource(R.string.cancel))
        }
        Spacer(Modifier.size(8.dp))
        // Confirm calls editTeam first and resets the swipe afterwards, inside a coroutine
        // launched in the row's scope.
        TextButton(
          onClick = {
            viewModel.editTeam(UpdateTeam(name = teamName.value), id)
            scope.launch {
              teamDismissReset(dismissState)
            }
          },
          modifier = Modifier.height(40.dp)
        ) {
          Text(
            text = stringResource(R.string.confirm)
          )
        }
      }
    }
  }

}

/**
 * Renames the first album in viewModel.albums. It opens and closes through the view model's
 * edit-album flag, not a swipe. Dismiss and cancel clear that flag with
 * setOpenEditAlbumDialog(false).
 */
@Composable
fun EditAlbumDialog(
  viewModel: MainViewModel,
){

  val focusManager = LocalFocusManager.current
  val focusRequester = remember { FocusRequester() }
  val albumsData = viewModel.albumsData.collectAsState().value
  val albumText = remember { mutableStateOf("") }
  // Holds the album list; only its first element is used, as the rename target.
  val albumName = viewModel.albums.collectAsState().value
  BackHandler(
    enabled = false,
    onBack = {
      focusRequester.freeFocus()
      focusManager.clearFocus()
      viewModel.setOpenEditAlbumDialog(false)
    }
  )
  // albumName[0] must exist at first composition, since an empty list throws
  // IndexOutOfBoundsException here. The seed runs once, so later album updates do not replace the
  // typed text.
  LaunchedEffect(Unit){
    albumText.value = albumName[0].name
    LogUtils.debug("whatTheGoddamnFUck", albumsData.toString())
  }
  Dialog(
    onDismissRequest = {
      viewModel.setOpenEditAlbumDialog(false)
    },
    properties = DialogProperties()
  ) {
    // Focus is requested from inside the Dialog content, where the field carrying focusRequester
    // is composed.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
    Column(
      modifier = Modifier
        .heightIn(150.dp, 170.dp)
        .fillMaxWidth(1f)
        .background(MaterialTheme.colorScheme.background, RoundedCornerShape(12.dp))
        .padding(12.dp)
        .verticalScroll(rememberScrollState()),
      verticalArrangement = Arrangement.SpaceBetween,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      Row(
        modifier = Modifier
          .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
      ) {
        Text(
          text = stringResource(R.string.edit_album),
          color = MaterialTheme.colorScheme.primary,
          fontSize = 18.dp.dpToSp()
        )
      }
      Spacer(Modifier.weight(1f))
      Row(
        modifier = Modifier
          .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
      ) {
        OutlinedTextField(
          value = albumText.value,
          onValueChange = {
            albumText.value = it
          },
          modifier = Modifier
            .fillMaxWidth(1f)
            .focusRequester(focusRequester),
          label = { Text(stringResource(R.string.album_name)) },
          keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Sentences,
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Next
          ),
          singleLine = true,
          shape = RoundedCornerShape(6.dp),
        )
      }
      Spacer(Modifier.weight(1f))
      Row(
        modifier = Modifier
          .fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
      ) {
        TextButton(
          onClick = { viewModel.setOpenEditAlbumDialog(false) },
          modifier = Modifier.height(40.dp)
        ) {
          Text(text = stringResource(R.string.cancel))
        }
        Spacer(Modifier.size(8.dp))
        // Confirm sends the typed text with the first album's id. This handler does not call
        // setOpenEditAlbumDialog, so it leaves the open flag unchanged.
        TextButton(
          onClick = {
            viewModel.editAlbum(NewAlbum(name = albumText.value), albumName[0].id)
          },
          modifier = Modifier.height(40.dp)
        ) {
          Text(
            text = stringResource(R.string.confirm)
          )
        }
      }
    }
  }


}

/**
 * Renames the team in viewModel.viewTeamData, using its name as the starting text and its id on
 * confirm. It opens and closes through the view model's edit-team flag.
 */
@Composable
fun EditTeamDialog(
  viewModel: MainViewModel,
){
  val focusManager = LocalFocusManager.current
  val focusRequester = remember { FocusRequester() }
  // Unlike LazyColumnDesign, this reads the flow without filterNotNull, and name and id are read
  // directly from the collected value.
  val teamData = viewModel.viewTeamData.collectAsState().value
  val teamName = remember { mutableStateOf("") }
  BackHandler(
    enabled = false,
    onBack = {
      focusRequester.freeFocus()
      focusManager.clearFocus()
      viewModel.setOpenEditTeamDialog(false)
    }
  )
  // The team name is seeded once, so edits survive recomposition. Later emissions of viewTeamData
  // do not reset the field.
  LaunchedEffect(Unit){
    teamName.value = teamData.name
  }
  Dialog(
    onDismissRequest = {
      viewModel.setOpenEditTeamDialog(false)
    },
    properties = DialogProperties()
  ) {
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
    Column(
      modifier = Modifier
        .heightIn(150.dp, 170.dp)
        .fillMaxWidth(1f)
        .background(MaterialTheme.colorScheme.background, RoundedCornerShape(12.dp))
        .padding(12.dp)
        .verticalScroll(rememberScrollState()),
      verticalArrangement = Arrangement.SpaceBetween,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      Row(
        modifier = Modifier
          .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
      ) {
        Text(
          text = stringResource(R.string.edit_team),
          color = MaterialTheme.colorScheme.primary,
          fontSize = 18.dp.dpToSp()
        )
      }
      Spacer(Modifier.weight(1f))
      Row(
        modifier = Modifier
          .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
      ) {
        OutlinedTextField(
          value = teamName.value,
          onValueChange = {
            teamName.value = it
          },
          modifier = Modifier
            .fillMaxWidth(1f)
            .focusRequester(focusRequester),
          label = { Text(stringResource(R.string.team_name)) },
          keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Sentences,
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Next
          ),
          singleLine = true,
          shape = RoundedCornerShape(6.dp),
        )
      }
      Spacer(Modifier.weight(1f))
      Row(
        modifier = Modifier
          .fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
      ) {
        TextButton(
          onClick = { viewModel.setOpenEditTeamDialog(false) },
          modifier = Modifier.height(40.dp)
        ) {
          Text(text = stringResource(R.string.cancel))
        }
        Spacer(Modifier.size(8.dp))
        // teamData.id comes from the latest composition. If the flow emits another team while the
        // dialog is open, confirm targets that team's id.
        TextButton(
          onClick = {
            viewModel.editTeam(UpdateTeam(name = teamName.value), teamData.id)
          },
          modifier = Modifier.height(40.dp)
        ) {
          Text(
            text = stringResource(R.string.confirm)
          )
        }
      }
    }
  }
}

/** The team's name over its albums, pinned while the albums scroll. */
@Composable
private fun topBar(teamData: ViewTeamData) {
  // The solid background keeps rows scrolling under the sticky header from showing through it.
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .background(MaterialTheme.colorScheme.background)
      .padding(horizontal = 12.dp, vertical = 8.dp),
    verticalAlignment = Alignment.CenterVertically
  ) {
    Text(text = teamData.name, color = MaterialTheme.colorScheme.onBackground, fontSize = 20.dp.dpToSp())
  }
}

/** Above the teams: the announcements of the user's teams. */
@Composable
private fun modelContent(viewModel: MainViewModel) {
  Announcements(viewModel)
}

/** A team without albums yet. */
@Composable
private fun LibraryAlbumsEmptyPlaceholder() {
  Box(modifier = Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
    Text(text = stringResource(R.string.no_albums), color = MaterialTheme.colorScheme.outline)
  }
}

/**
 * One row: a team (no icon; its logo or name) or an album (the folder icon or its thumbnail). On the home
 * screen a swipe to the end renames the row and a swipe to the start removes it; the album picker's rows
 * (showModifyListItems) only select.
 */
@Composable
private fun showMainContent(
  listItems: List<LazyListObject>,
  listObject: LazyListObject,
  showFab: Boolean?,
  showBottomBar: Boolean?,
  context: String?,
  mHeight: Dp,
  paddingValues: PaddingValues,
  listItemSelection: MutableState<String>,
  onClick: () -> Unit,
  coroutineScope: CoroutineScope,
  viewModel: MainViewModel,
  showTeamAlbums: Boolean,
  ctx: android.content.Context,
  showModifyListItems: Boolean?,
  contentScale: ContentScale,
  modifier: Modifier,
) {
  // A release past a quarter of the row's width settles in the dismissed state. For a 400 px row
  // that means dragging more than 100 px; shorter drags spring back.
  val dismissState = rememberSwipeToDismissBoxState(positionalThreshold = { it * 0.25f })
  // Swipes need both the MyContent route and showModifyListItems not being true. The default true
  // disables them, while false or null enables them.
  val swipe = showModifyListItems != true && context == ScreenData.MyContent.route
  // Both directions share one plain primary-coloured background, so the two swipe directions look
  // the same while dragging.
  SwipeToDismissBox(
    state = dismissState,
    backgroundContent = { Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.primary)) },
    enableDismissFromStartToEnd = swipe,
    enableDismissFromEndToStart = swipe,
  ) {
    // Rows without an icon use the overload that takes the context and showArrow. Rows with an
    // icon use the other overload, whose result is invoked with this SwipeToDismissBox's RowScope.
    // Both overloads receive the same dismissState and coroutineScope, which the swipe dialogs use
    // for their resets.
    if (listObject.icon == null) {
      SwipeRowContent(listItemSelection, listObject, onClick, viewModel, ctx, paddingValues, dismissState, coroutineScope, showArrow = true)
    } else {
      SwipeRowContent(mHeight, paddingValues, listItemSelection, listObject, onClick, dismissState, coroutineScope, viewModel)(this)
    }
  }
}
