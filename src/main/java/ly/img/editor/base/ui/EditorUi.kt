/*
 * Builds the editing screen that the editors share and links the view model to the Compose UI.
 * EditorUi collects the view model's single events and turns them into sheet moves,
 * activity-result launches, snackbars, an exit, or a new external state from onEvent. A material
 * ModalBottomSheetLayout holds the full-screen AnyComposable content and wraps a
 * BoxWithConstraints. That box stacks, in drawing order, the scaffold content, the editor's
 * belowCanvasBottomSheetContent, a hand-built anchored bottom sheet and the caller's overlay. The
 * bottom sheet sets its anchors from its measured height, so showing a sheet first waits for those
 * anchors. EditorUiSheetContent then picks the sheet composable from the type of the content.
 */
package ly.img.editor.base.ui

import android.net.Uri
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.exponentialDecay
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.anchoredDraggable
import androidx.compose.foundation.gestures.animateTo
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.snapTo
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import java.io.File
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import ly.img.editor.base.components.EditingTextCard
import ly.img.editor.base.dock.BottomSheetContent
import ly.img.editor.base.dock.options.animation.AnimationBottomSheetContent
import ly.img.editor.base.dock.options.animation.AnimationSheet
import ly.img.editor.base.dock.options.crop.CropBottomSheetContent
import ly.img.editor.base.dock.options.crop.CropSheet
import ly.img.editor.base.dock.options.effect.EffectBottomSheetContent
import ly.img.editor.base.dock.options.effect.EffectSelectionSheet
import ly.img.editor.base.dock.options.fillstroke.FillStrokeBottomSheetContent
import ly.img.editor.base.dock.options.fillstroke.FillStrokeSheet
import ly.img.editor.base.dock.options.format.FormatBottomSheetContent
import ly.img.editor.base.dock.options.format.FormatOptionsSheet
import ly.img.editor.base.dock.options.layer.LayerBottomSheetContent
import ly.img.editor.base.dock.options.layer.LayerSheet
import ly.img.editor.base.dock.options.properties.PropertiesBlock
import ly.img.editor.base.dock.options.reorder.ReorderBottomSheetContent
import ly.img.editor.base.dock.options.reorder.ReorderSheet
import ly.img.editor.base.dock.options.volume.VolumeBottomSheetContent
import ly.img.editor.base.dock.options.volume.VolumeSheet
import ly.img.editor.base.engine.EngineCanvasView
import ly.img.editor.base.engine.TRANSFORM_EDIT_MODE
import ly.img.editor.base.sheet.LibraryTabsSheetType
import ly.img.editor.base.timeline.Timeline
import ly.img.editor.compose.bottomsheet.SwipeableV2State
import ly.img.editor.core.EditorContext
import ly.img.editor.core.EditorScope
import ly.img.editor.core.component.EditorComponent
import ly.img.editor.core.component.data.Height
import ly.img.editor.core.engine.EngineRenderTarget
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.library.LibraryCategory
import ly.img.editor.core.library.data.UploadAssetSourceType
import ly.img.editor.core.sheet.SheetStyle
import ly.img.editor.core.sheet.SheetType
import ly.img.editor.core.ui.AnyComposable
import ly.img.editor.core.ui.SheetHeader
import ly.img.editor.core.ui.UiDefaults
import ly.img.editor.core.ui.library.AddLibraryTabsSheet
import ly.img.editor.core.ui.library.AddLibrarySheet
import ly.img.editor.core.ui.library.LibraryCategorySheet
import ly.img.editor.core.ui.library.util.LibraryEvent
import ly.img.editor.core.ui.scope.EditorContextImpl
import ly.img.editor.core.ui.utils.getActivity
import ly.img.engine.DesignBlock

/**
 * The editing UI that the editors share: the navigation bar on top, the canvas of the engine with the
 * canvas menu, the timeline of a video scene and the inspector bar at the bottom, the bottom sheet,
 * the snackbar and the caller's overlay. The engine starts with the canvas, and the scene loads
 * through the view model.
 *
 * @param initialExternalState the first state of the editor's caller; its [onEvent] makes each next one
 * from every event of the editor.
 * @param designUiState the state of the editor's UI, from [viewModel].
 * @param belowAppBar the editor's own bars over the canvas, such as its dock: the inspector bar lies
 * over them.
 * @param belowCanvasBottomSheetContent what the editor shows over its UI and under the bottom sheet,
 * such as the pages view.
 * @param bottomSheetContent the editor's own sheets: what the sheet shows for content of another type
 * than the shared sheets'.
 * @param close ends the session, with the throwable that ended it, if any.
 */
@Composable
internal fun EditorUi(
    initialExternalState: Parcelable,
    renderTarget: EngineRenderTarget,
    designUiState: EditorUiViewState,
    editorScope: EditorScope,
    editorContext: EditorContext,
    onEvent: EditorScope.(Parcelable, EditorEvent) -> Parcelable,
    belowAppBar: @Composable BoxScope.(PaddingValues) -> Unit = {},
    belowCanvasBottomSheetContent: @Composable BoxScope.(PaddingValues) -> Unit = {},
    bottomSheetContent: @Composable (BottomSheetContent) -> Unit = {},
    viewModel: EditorUiViewModel,
    close: (Throwable?) -> Unit,
) {
    val uiState = designUiState
    // requireNotNull throws IllegalArgumentException with this message when the context has no
    // activity. The activity supplies strings, the files directory and the FileProvider authority,
    // and EditorContextImpl.init receives it.
    val activity = requireNotNull(LocalContext.current.getActivity()) { "The editor needs an activity." }
    val density = LocalDensity.current
    // The number of pixels in one dp, for example 2.75 at a density of 2.75; the size listeners
    // below use it to convert between pixels and dp.
    val oneDpInPx = with(density) { 1.dp.toPx() }
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    val contentPadding = remember { mutableStateOf(PaddingValues()) }
    // Held as a state object so that the timeline and the inset listener holding it read the
    // latest value, and reassigned on every recomposition.
    val hideTimeline = remember { mutableStateOf(true) }
    // The timeline hides when the scene has no timeline state, in preview mode, and while the
    // pages view is open.
    hideTimeline.value = uiState.timelineState == null || uiState.isPreviewMode || uiState.pagesState != null
    // rememberSaveable keeps the expanded flag across configuration changes; the timeline starts
    // expanded.
    val timelineExpanded = rememberSaveable { mutableStateOf(true) }
    val navigationBarHeightPx = remember { mutableStateOf(0f) }
    // The bottom inset of the navigation bar in pixels, read again on each recomposition and
    // handed to the sheet height collector.
    navigationBarHeightPx.value = WindowInsets.navigationBars.getBottom(density).toFloat()
    // remember has no key, so only the first initialExternalState counts; after that each External
    // event replaces the state with what onEvent returns.
    var externalState by remember { mutableStateOf(initialExternalState) }

    // The session's activity, and the view model as the handler of the components' events.
    remember(viewModel, activity) {
        (editorContext as? EditorContextImpl)?.init(activity, viewModel)
    }
    // Keyed on editorContext, so the dispose action runs when EditorUi leaves the composition or
    // when a different context arrives.
    DisposableEffect(editorContext) {
        // onDispose runs the action that ClearEditorContext builds for this context.
        onDispose(ClearEditorContext(editorContext))
    }

    val sheetState = remember {
        // The sheet starts hidden. A release past half the distance to the next anchor settles
        // there: with 400px between Expanded and Hidden, a drag of more than 200px moves it on. A
        // fling faster than 125dp per second also moves it on.
        AnchoredDraggableState(
            initialValue = ModalBottomSheetValue.Hidden,
            positionalThreshold = { distance: Float -> distance * 0.5f },
            velocityThreshold = { with(density) { 125.dp.toPx() } },
            snapAnimationSpec = tween(),
            decayAnimationSpec = exponentialDecay(),
        )
    }
    // sheetState is remembered without keys, so it stays one instance and this wrapper is built
    // once.
    val swipeableState = remember(sheetState) { SwipeableV2State(sheetState) }
    // rememberUpdatedState lets the long-running offset collector read the current sheet content
    // instead of the content present when it started.
    val bottomSheetContentState = rememberUpdatedState(uiState.bottomSheetContent)
    // A second, material sheet for AnyComposable content, such as asset details. skipHalfExpanded
    // leaves it only hidden or expanded.
    val scrimSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = true)
    // The content of that sheet. While it is null the sheet holds a 1dp spacer.
    var anyComposable by remember { mutableStateOf<AnyComposable?>(null) }

    // Runs for as long as swipeableState stays the same. It gets the pixel size of a dp, the
    // navigation bar height and the timeline flag, which it needs to convert the sheet height.
    LaunchedEffect(swipeableState) {
        collectSheetHeightChanges(swipeableState, oneDpInPx, viewModel, navigationBarHeightPx, timelineExpanded)
    }
    // A second collector on the same state, which reads the current content through
    // bottomSheetContentState.
    LaunchedEffect(swipeableState) {
        collectSheetOffsetChanges(swipeableState, bottomSheetContentState, viewModel)
    }

    // A contract is launched once the launcher holds it.
    var pendingContract by remember { mutableStateOf<EditorEvent.LaunchContract<*, *>?>(null) }
    // The contract whose result is awaited, kept apart from pendingContract, which is waiting for
    // the launcher to take it.
    var runningContract by remember { mutableStateOf<EditorEvent.LaunchContract<*, *>?>(null) }
    // The launcher erases the types of input and result. The LaunchContract event pairs its own
    // contract, input and onResult, so the casts here and at onResult match.
    @Suppress("UNCHECKED_CAST")
    val launcher = rememberLauncherForActivityResult(
        contract = ((pendingContract ?: runningContract)?.contract ?: DummyContract) as ActivityResultContract<Any?, Any?>,
    ) { result ->
        val event = runningContract ?: return@rememberLauncherForActivityResult
        // Cleared before the result is handled, so that a result arriving with no running contract
        // hits the early return above and is ignored.
        runningContract = null
        scope.launch {
            // The result callback runs in a coroutine of the composition scope with the editor
            // scope and the raw result.
            onLaunchContractResult(editorScope, event.onResult as (EditorScope, Any?) -> Unit, result)
        }
    }
    // Runs after the composition in which pendingContract was set, when the launcher already holds
    // that contract through pendingContract ?: runningContract.
    LaunchedEffect(pendingContract) {
        val event = pendingContract ?: return@LaunchedEffect
        // Set before pending is cleared, so that the launcher's contract still resolves to this
        // one on the next recomposition.
        runningContract = event
        pendingContract = null
        // Launches with the event's own input, for example the MIME type for GetContent or the
        // target Uri for the camera.
        launcher.launch(event.input)
    }

    LaunchedEffect(viewModel) {
        // The collection lasts as long as this viewModel. Sheet moves are launched as child
        // coroutines so that an animation doesn't hold back the next event.
        viewModel.uiEvent.collect { event ->
            when (event) {
                is SingleEvent.Exit -> close(event.throwable)
                is SingleEvent.External -> externalState = editorScope.onEvent(externalState, event.event)
                is SingleEvent.ShowSheet -> launch {
                    // Reads the view model's current state instead of the composed uiState, which
                    // may not yet hold the new content. Without content nothing is shown.
                    val content = viewModel.uiState.value.bottomSheetContent ?: return@launch
                    // The sheet opens half expanded only when its style asks for it.
                    val target = if (content.type.style.isHalfExpandedInitially) {
                        ModalBottomSheetValue.HalfExpanded
                    } else {
                        ModalBottomSheetValue.Expanded
                    }
                    // Waits until the sheet has measured its content.
                    snapshotFlow { sheetState.anchors.hasAnchorFor(ModalBottomSheetValue.Expanded) }.first { it }
                    // HalfExpanded exists only when half-expanding is on and the sheet is taller
                    // than half the screen. With a full height of 2000px and a sheet of 800px
                    // there is no such anchor, so the sheet opens at Expanded, offset 1200px.
                    val anchor = if (sheetState.anchors.hasAnchorFor(target)) target else ModalBottomSheetValue.Expanded
                    if (event.animate) sheetState.animateTo(anchor) else sheetState.snapTo(anchor)
                }
                is SingleEvent.HideSheet -> launch {
                    // Captured before the hide suspends, so the closed event names the sheet that
                    // was shown.
                    val content = viewModel.uiState.value.bottomSheetContent
                    if (event.animate) sheetState.animateTo(ModalBottomSheetValue.Hidden) else sheetState.snapTo(ModalBottomSheetValue.Hidden)
                    // A sheet that was already hidden reports no move; the view model learns it closed here.
                    content?.let { viewModel.send(EditorEvent.Sheet.OnClosed(it.type)) }
                }
                is SingleEvent.LaunchContract -> pendingContract = event.event
                is SingleEvent.Snackbar -> launch { snackbarHostState.showSnackbar(activity.getString(event.textRes)) }
            }
        }
    }

    // Sets the content first, then shows the scrim sheet; null hides it. Remembered per scope so
    // the callback stays stable.
    val showAnyComposable: (AnyComposable?) -> Unit = remember(scope) {
        { composable ->
            anyComposable = composable
            scope.launch { if (composable == null) scrimSheetState.hide() else scrimSheetState.show() }
        }
    }
    // Hides the sheet without clearing anyComposable, so its content stays while the sheet
    // animates out.
    val hideAnyComposable: () -> Unit = remember(scope) { { scope.launch { scrimSheetState.hide() } } }

    // With no bottom sheet open, back goes to the view model.
    BackHandler(enabled = uiState.bottomSheetContent == null) { viewModel.onBackPress() }
    // With a sheet open, back asks the view model to close it with an animation.
    BackHandler(enabled = uiState.bottomSheetContent != null) { viewModel.send(EditorEvent.Sheet.Close(animate = true)) }
    // Registered last, so while the scrim sheet is visible this handler takes back presses before
    // the two above.
    BackHandler(enabled = EditorUiScrimVisible(scrimSheetState)()) { hideAnyComposable() }

    // The outer layout puts the scrim sheet over everything that follows.
    ModalBottomSheetLayout(
        sheetState = scrimSheetState,
        sheetContent = {
            anyComposable?.ComposableContent() ?: Spacer(Modifier.height(1.dp))
        },
    ) {
        // BoxWithConstraints gives EditorBottomSheet the maximum height it uses for its anchors
        // and height limits.
        BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
            // EditorUiScaffoldContent returns a composable, which is invoked at once with the
            // trailing ().
            EditorUiScaffoldContent(
                uiState,
                editorContext,
                editorScope,
                snackbarHostState,
                contentPadding,
                viewModel,
                renderTarget,
                oneDpInPx,
                hideTimeline,
                timelineExpanded,
                belowAppBar,
            )()
            // Composed after the scaffold, so it lies over the scaffold and under the bottom
            // sheet.
            belowCanvasBottomSheetContent(contentPadding.value)
            // The sheet is always composed. With null content it stays hidden at full height.
            EditorBottomSheet(sheetState, uiState.bottomSheetContent) { content ->
                EditorUiSheetContent(
                    content = content,
                    viewModel = viewModel,
                    editorScope = editorScope,
                    swipeableState = swipeableState,
                    showAnyComposable = showAnyComposable,
                    hideAnyComposable = hideAnyComposable,
                    launchGetContent = { mimeType, uploadSourceType, designBlock ->
                        viewModel.send(
                            EditorEvent.LaunchContract(
                                ActivityResultContracts.GetContent(),
                                mimeType,
                                OnLaunchGetContent(designBlock, uploadSourceType, uiState.timelineState != null),
                            ),
                        )
                    },
                    editorSheetContent = bottomSheetContent,
                    launchCamera = { captureVideo, designBlock ->
                        val file = File.createTempFile("imgly_", null, activity.filesDir)
                        val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.ly.img.editor.fileprovider", file)
                        val contract: ActivityResultContract<Uri, Boolean> = if (captureVideo) {
                            // Both contracts take the target Uri and return whether the capture
                            // succeeded. The same uri goes to OnSystemCameraClick, so the result
                            // handler can read the file.
                            ActivityResultContracts.CaptureVideo()
                        } else {
                            ActivityResultContracts.TakePicture()
                        }
                        viewModel.send(
                            EditorEvent.LaunchContract(
                                contract,
                                uri,
                                OnSystemCameraClick(captureVideo, designBlock, uri, uiState.timelineState != null),
                            ),
                        )
                    },
                )
            }
            // Composed last, so the caller's overlay lies over the sheet and gets the latest
            // external state.
            editorContext.overlay?.invoke(editorScope, externalState)
        }
    }
}

/**
 * The navigation bar appears only once the scene has loaded. The box keeps the status bar padding
 * even while it is empty.
 */
@Composable
internal fun EditorUiTopBar(
    uiState: EditorUiViewState,
    editorContext: EditorContext,
    editorScope: EditorScope,
) {
    Box(modifier = Modifier.statusBarsPadding()) {
        if (uiState.isSceneLoaded) {
            editorContext.navigationBar?.let { navigationBar -> EditorComponent(navigationBar(editorScope)) }
        }
    }
}

@Composable
internal fun EditorUiSnackbarHost(snackbarHostState: SnackbarHostState) {
    // Shows the messages that Snackbar events post to snackbarHostState.
    SnackbarHost(hostState = snackbarHostState)
}

/**
 * The canvas and what lies over it: the editor's own bars ([canvasOverlay]) with the timeline above
 * them and the inspector bar over them, the canvas menu and the card of a text that is being edited.
 */
@Composable
internal fun BoxWithConstraintsScope.EditorUiBoxContent(
    editorContext: EditorContext,
    viewModel: EditorUiViewModel,
    uiState: EditorUiViewState,
    renderTarget: EngineRenderTarget,
    oneDpInPx: Float,
    hideTimeline: MutableState<Boolean>,
    timelineExpanded: MutableState<Boolean>,
    canvasOverlay: @Composable (BoxScope.(PaddingValues) -> Unit),
    paddingValues: PaddingValues,
    editorScope: EditorScope,
) {
    // Built once per view model, so the timeline receives a stable callback.
    val onEvent = remember(viewModel) { SendEditorEvent(viewModel) }
    // passTouches is false while the pages view is open, so the canvas doesn't take gestures meant
    // for it.
    EngineCanvasView(
        license = editorContext.license,
        userId = editorContext.userId,
        renderTarget = renderTarget,
        engine = viewModel.engine,
        isCanvasVisible = uiState.isSceneLoaded,
        passTouches = uiState.pagesState == null,
        onLicenseValidationError = viewModel::onEngineError,
        onMoveStart = {},
        onMoveEnd = {},
        loadScene = viewModel::onLoadScene,
        onTouch = {},
        onSizeChanged = {},
        onDisposed = {},
    )
    // A spinner stands in for the canvas until the scene has loaded.
    if (!uiState.isSceneLoaded) {
        CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
    }
    // Every size change of this bottom column, which holds the timeline and the bars, goes to
    // UpdateBottomInset along with the timeline flags.
    Column(
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .fillMaxWidth()
            .onSizeChanged(UpdateBottomInset(viewModel, oneDpInPx, hideTimeline, timelineExpanded)),
    ) {
        // Copied to a local so that the null check smart-casts it; hideTimeline alone already
        // covers the null case.
        val timelineState = uiState.timelineState
        if (!hideTimeline.value && timelineState != null) {
            Timeline(
                timelineState = timelineState,
                expanded = timelineExpanded.value,
                onToggleExpanded = ToggleTimelineExpanded(timelineExpanded),
                onEvent = onEvent,
            )
        }
        Box(modifier = Modifier.fillMaxWidth()) {
            canvasOverlay(paddingValues)
            // The inspector bar shows only in edit mode with a loaded scene, over the editor's own
            // bars.
            if (uiState.isSceneLoaded && uiState.isEditMode) {
                editorContext.inspectorBar?.let { inspectorBar -> EditorComponent(inspectorBar(editorScope)) }
            }
        }
    }
    if (uiState.isSceneLoaded) {
        // The canvas menu is composed after the bottom column, so it lies over it.
        editorContext.canvasMenu?.let { canvasMenu -> EditorComponent(canvasMenu(editorScope)) }
    }
    // While the keyboard is showing, a card sits at the bottom; closing it returns the engine to
    // transform edit mode.
    if (uiState.isKeyboardShowing) {
        EditingTextCard(
            modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth(),
            onClose = { viewModel.engine.editor.setEditMode(TRANSFORM_EDIT_MODE) },
        )
    }
}

/**
 * The bottom sheet: it shows [content], is dragged between its anchors and, while it floats, dims
 * the editor under it.
 */
@Composable
private fun BoxWithConstraintsScope.EditorBottomSheet(
    sheetState: AnchoredDraggableState<ModalBottomSheetValue>,
    content: BottomSheetContent?,
    sheetContent: @Composable (BottomSheetContent) -> Unit,
) {
    // Without content the default SheetStyle applies, so the sheet stays hidden and no scrim is
    // drawn.
    val style = content?.type?.style ?: SheetStyle()
    // The Hidden anchor sits at this offset, the container's full height in pixels, which puts the
    // top of the sheet at the bottom edge.
    val fullHeightPx = constraints.maxHeight.toFloat()
    val availableHeight = maxHeight
    val scope = rememberCoroutineScope()
    // The scrim shows only for floating styles and only while the sheet isn't heading to Hidden. A
    // tap on it animates the sheet to Hidden.
    if (content != null && style.isFloating && sheetState.targetValue != ModalBottomSheetValue.Hidden) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.scrim.copy(alpha = 0.32f))
                .pointerInput(sheetState) {
                    detectTapGestures { scope.launch { sheetState.animateTo(ModalBottomSheetValue.Hidden) } }
                },
        )
    }
    // The sheet's height stays between the style's minimum and maximum, which default to the
    // available height.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = style.minHeight.of(availableHeight), max = style.maxHeight?.of(availableHeight) ?: availableHeight)
            .offset { IntOffset(0, sheetState.offset.takeUnless { it.isNaN() }?.roundToInt() ?: fullHeightPx.roundToInt()) }
            .anchoredDraggable(sheetState, Orientation.Vertical)
            .onSizeChanged { size ->
                sheetState.updateAnchors(
                    DraggableAnchors {
                        // Hidden is always an anchor. The others are added only after the content
                        // has a measured, non-zero height.
                        ModalBottomSheetValue.Hidden at fullHeightPx
                        if (size.height > 0) {
                            // With a full height of 2000px and a sheet of 1500px, HalfExpanded
                            // lands at 1000px; a sheet of 900px gets no HalfExpanded anchor.
                            if (style.isHalfExpandingEnabled && size.height > fullHeightPx / 2) {
                                ModalBottomSheetValue.HalfExpanded at fullHeightPx / 2
                            }
                            // The sheet's top rests where its whole height fits: 2000px minus
                            // 1500px gives 500px. A sheet taller than the screen is clamped to
                            // offset 0.
                            ModalBottomSheetValue.Expanded at maxOf(0f, fullHeightPx - size.height)
                        }
                    },
                )
            },
        shape = UiDefaults.cornerLargeTop,
        tonalElevation = 1.dp,
    ) {
        Column {
            // The content may be null while the sheet slides out; the column is then empty.
            content?.let { sheetContent(it) }
        }
    }
}

/**
 * Exactly gives its fixed size; Fraction scales the available height, so 0.5 of 800dp gives 400dp.
 */
private fun Height.of(available: Dp): Dp = when (this) {
    is Height.Exactly -> size
    is Height.Fraction -> available * fraction
}

/**
 * The sheet of [content]'s type.
 */
@Composable
private fun EditorUiSheetContent(
    content: BottomSheetContent,
    viewModel: EditorUiViewModel,
    editorScope: EditorScope,
    swipeableState: SwipeableV2State<ModalBottomSheetValue>,
    showAnyComposable: (AnyComposable?) -> Unit,
    hideAnyComposable: () -> Unit,
    launchGetContent: (String, UploadAssetSourceType, DesignBlock?) -> Unit,
    launchCamera: (Boolean, DesignBlock?) -> Unit,
    editorSheetContent: @Composable (BottomSheetContent) -> Unit,
) {
    // Remembered per view model, so the sheets receive stable callbacks.
    val onEvent = remember(viewModel) { SendEditorEvent(viewModel) }
    // Closing goes through the view model as an animated close, the same path as the back handler.
    val onClose = remember(viewModel) { { viewModel.send(EditorEvent.Sheet.Close(animate = true)) } }
    // The shared sheet types are picked here; any other content goes to the editor's own
    // editorSheetContent.
    when (content) {
        is FormatBottomSheetContent -> FormatOptionsSheet(content.uiState, onEvent)
        is FillStrokeBottomSheetContent -> FillStrokeSheet(content.uiState, onEvent)
        is LayerBottomSheetContent -> LayerSheet(content.uiState, onEvent)
        is CropBottomSheetContent -> CropSheet(content.uiState, onEvent)
        is VolumeBottomSheetContent -> VolumeSheet(content.uiState, onEvent)
        is AnimationBottomSheetContent -> AnimationSheet(content.uiState, onEvent)
        is ReorderBottomSheetContent -> ReorderSheet(content.timelineState, onEvent)
        is EffectBottomSheetContent -> if (content.type is SheetType.Adjustments) {
            // The adjustments sheet shows a header and the properties of its effect, or only the
            // header when the effect is null.
            Column {
                SheetHeader(stringResource(content.uiState.titleRes), onClose)
                content.uiState.effect?.let { PropertiesBlock(it, onEvent, onOpenColorPicker = {}) }
            }
        } else {
            // The color picker callback does nothing here.
            EffectSelectionSheet(content.uiState, onColorPickerActiveChanged = {}, onEvent = onEvent)
        }
        is PlainBottomSheetContent -> when (val type = content.type) {
            is LibraryTabsSheetType -> AddLibraryTabsSheet(
                swipeableState = swipeableState,
                onClose = onClose,
                onCloseAssetDetails = hideAnyComposable,
                onSearchFocus = {},
                showAnyComposable = showAnyComposable,
                launchGetContent = { mimeType, uploadSourceType, designBlock -> launchGetContent(mimeType, uploadSourceType, designBlock) },
                launchCamera = { captureVideo, designBlock -> launchCamera(captureVideo, designBlock) },
            )
            is SheetType.LibraryAdd -> AddLibrarySheet(
                libraryCategory = type.libraryCategory,
                addToBackgroundTrack = type.libraryCategory == LibraryCategory.clips,
                onClose = onClose,
                onCloseAssetDetails = hideAnyComposable,
                onSearchFocus = {},
                showAnyComposable = showAnyComposable,
                launchGetContent = { mimeType, uploadSourceType, designBlock -> launchGetContent(mimeType, uploadSourceType, designBlock) },
                launchCamera = { captureVideo, designBlock -> launchCamera(captureVideo, designBlock) },
            )
            is SheetType.LibraryReplace -> {
                // A replace sheet without a target block returns from this composable and shows
                // nothing.
                val designBlock = content.designBlock ?: return
                // Each pick, upload and camera capture is bound to the block being replaced.
                LibraryCategorySheet(
                    libraryCategory = type.libraryCategory,
                    onAssetClick = { viewModel.libraryViewModel.onEvent(LibraryEvent.OnReplaceAsset(it, designBlock)) },
                    onUriPick = { uploadSourceType, uri ->
                        viewModel.libraryViewModel.onEvent(LibraryEvent.OnReplaceUri(uploadSourceType, uri, designBlock))
                    },
                    onClose = onClose,
                    onCloseAssetDetails = hideAnyComposable,
                    onSearchFocus = {},
                    showAnyComposable = showAnyComposable,
                    launchGetContent = { mimeType, uploadSourceType -> launchGetContent(mimeType, uploadSourceType, designBlock) },
                    launchCamera = { captureVideo -> launchCamera(captureVideo, designBlock) },
                )
            }
            is SheetType.Custom -> type.content(editorScope)
        }
        else -> editorSheetContent(content)
    }
}
