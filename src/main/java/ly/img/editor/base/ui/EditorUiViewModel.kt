/*
 * Turns the editor's UI events into engine calls and keeps the UI's state in step with the engine.
 * Events arrive through send, which dispatches by type to the block, selection, page, sheet,
 * history and session handlers. State lives in four state flows and an unbounded channel of single
 * events. Most handlers that change the engine add an undo step and then call refreshFromEngine,
 * which re-reads the selection, timeline, sheet and pages. Nothing observes the engine until
 * onLoadScene has run onCreate and onSceneLoaded has started its collectors. While history is
 * disabled, changes only set a pending flag, which becomes a single undo step when history is
 * enabled again.
 */
package ly.img.editor.base.ui

import androidx.compose.ui.geometry.Rect
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ly.img.editor.OnSceneLoaded
import ly.img.editor.base.R
import ly.img.editor.base.dock.BottomSheetContent
import ly.img.editor.base.dock.options.animation.AnimationBottomSheetContent
import ly.img.editor.base.dock.options.animation.AnimationUiState
import ly.img.editor.base.dock.options.crop.CropBottomSheetContent
import ly.img.editor.base.dock.options.crop.CropUiState
import ly.img.editor.base.dock.options.effect.EffectBottomSheetContent
import ly.img.editor.base.dock.options.effect.EffectUiState
import ly.img.editor.base.dock.options.fillstroke.FillStrokeBottomSheetContent
import ly.img.editor.base.dock.options.fillstroke.FillStrokeUiState
import ly.img.editor.base.dock.options.format.FormatBottomSheetContent
import ly.img.editor.base.dock.options.format.SIZE_MODE_AUTO_HEIGHT
import ly.img.editor.base.dock.options.format.SIZE_MODE_AUTO_SIZE
import ly.img.editor.base.dock.options.format.createFormatUiState
import ly.img.editor.base.dock.options.layer.LayerBottomSheetContent
import ly.img.editor.base.dock.options.layer.createLayerUiState
import ly.img.editor.base.dock.options.reorder.ReorderBottomSheetContent
import ly.img.editor.base.dock.options.volume.VolumeBottomSheetContent
import ly.img.editor.base.dock.options.volume.VolumeUiState
import ly.img.editor.base.engine.CROP_EDIT_MODE
import ly.img.editor.base.engine.DOUBLE_CLICK_SELECTION_MODE_DIRECT
import ly.img.editor.base.engine.PropertyValue
import ly.img.editor.base.engine.TEXT_EDIT_MODE
import ly.img.editor.base.engine.TRANSFORM_EDIT_MODE
import ly.img.editor.base.engine.getAspectRatio
import ly.img.editor.base.engine.getProperties
import ly.img.editor.base.engine.properties
import ly.img.editor.base.engine.toEngineColor
import ly.img.editor.base.sheet.LibraryTabsSheetType
import ly.img.editor.base.timeline.clip.Clip
import ly.img.editor.base.timeline.clip.ClipType
import ly.img.editor.base.timeline.state.TimelineConfiguration
import ly.img.editor.base.timeline.state.TimelineState
import ly.img.editor.core.EditorContext
import ly.img.editor.core.EditorScope
import ly.img.editor.core.R as CoreR
import ly.img.editor.core.component.data.EditorIcon
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.event.EditorEventHandler
import ly.img.editor.core.iconpack.IconPack
import ly.img.editor.core.iconpack.bringForward
import ly.img.editor.core.iconpack.delete
import ly.img.editor.core.iconpack.duplicate
import ly.img.editor.core.iconpack.editText
import ly.img.editor.core.iconpack.sendBackward
import ly.img.editor.core.library.LibraryCategory
import ly.img.editor.core.sheet.SheetType
import ly.img.editor.core.state.EditorState
import ly.img.editor.core.state.EditorViewMode
import ly.img.editor.core.ui.library.AppearanceAssetSourceType
import ly.img.editor.core.ui.library.AppearanceLibraryCategoryBlur
import ly.img.editor.core.ui.library.AppearanceLibraryCategoryFilters
import ly.img.editor.core.ui.library.AppearanceLibraryCategoryFxEffects
import ly.img.editor.core.ui.library.LibraryViewModel
import ly.img.editor.core.ui.library.state.WrappedAsset
import ly.img.editor.core.ui.library.util.LibraryEvent
import ly.img.editor.core.ui.scope.EditorContextImpl
import ly.img.engine.BlurType
import ly.img.engine.DesignBlock
import ly.img.engine.DesignBlockType
import ly.img.engine.EffectType
import ly.img.engine.Engine
import ly.img.engine.FillType
import ly.img.engine.GlobalScope
import ly.img.engine.SceneMode
import ly.img.engine.SizeMode

/**
 * The view model of the editor's UI. It handles every event that the editor's components send
 * ([send]) by the engine calls that the event names, keeps what the UI shows ([uiState]) and asks
 * the UI for what it does once ([uiEvent]): open and close the sheet, launch a contract, end the
 * session. Every event is also handed to the editor's caller.
 *
 * @param onCreate loads the scene once the engine has started.
 * @param onExport exports the scene.
 * @param onClose runs when the user closes the editor (the second argument tells whether by the
 * system's back); the editor closes once it returns.
 * @param onError gets what went wrong: a failed start or load ends the session after it.
 */
internal open class EditorUiViewModel(
    private val onCreate: suspend (EditorScope) -> Unit,
    private val onExport: suspend (EditorScope) -> Unit,
    private val onClose: suspend (EditorScope, Boolean) -> Unit,
    private val onError: suspend (EditorScope, Throwable) -> Unit,
    val libraryViewModel: LibraryViewModel,
) : ViewModel(), EditorEventHandler {
    /**
     * Both are read once, at construction, from libraryViewModel, so the library and this view
     * model work through the same scope and engine objects.
     */
    val editorScope: EditorScope = libraryViewModel.editorScope
    val engine: Engine = libraryViewModel.engine
    /**
     * A getter, not a stored field, so the context is looked up through editorScope on every
     * access.
     */
    private val editorContext: EditorContext
        get() = with(editorScope) { editorContext }

    /**
     * The state that the editor's components read.
     */
    val publicState: StateFlow<EditorState> = editorContext.state

    /**
     * Kept as its own flow beside EditorUiViewState.isSceneLoaded so that the init merge can react
     * to it and refreshFromEngine can gate on it.
     */
    internal val _isSceneLoaded = MutableStateFlow(false)
    /**
     * Every write goes through update or copy, so readers of uiState always see a whole new state
     * object.
     */
    internal val _uiState = MutableStateFlow(EditorUiViewState())
    val uiState: StateFlow<EditorUiViewState> = _uiState

    /**
     * Holds the Block built from the first selected design block, or null when nothing is selected
     * or building the Block threw.
     */
    private val _selectedBlock = MutableStateFlow<Block?>(null)
    val selectedBlock: StateFlow<Block?> = _selectedBlock

    /**
     * True exactly while the engine's edit mode is TEXT_EDIT_MODE; onBackPress reads it to leave
     * text editing first.
     */
    private val _isKeyboardShowing = MutableStateFlow(false)
    val isKeyboardShowing: StateFlow<Boolean> = _isKeyboardShowing

    /**
     * The timeline of a video scene, set once the scene has loaded.
     */
    var timelineState: TimelineState? = null
        /**
         * Assigned only in onSceneLoaded, and only for video scenes, so a null value here means
         * the scene is not a video scene or has not loaded yet.
         */
        private set

    /**
     * UNLIMITED capacity means trySend never fails for lack of room, and events sent before the UI
     * collects are buffered; receiveAsFlow hands each event to one collector only.
     */
    private val _uiEvent = Channel<SingleEvent>(Channel.UNLIMITED)
    val uiEvent: Flow<SingleEvent> = _uiEvent.receiveAsFlow()

    /**
     * Each job guards against overlap: a second export is refused while the first runs, a new zoom
     * cancels the previous one, and a second load is refused while one runs.
     */
    private var exportJob: Job? = null
    private var zoomJob: Job? = null
    private var loadSceneJob: Job? = null
    /**
     * historyEnabled is toggled by Event.EnableHistory; changedWhileHistoryDisabled remembers that
     * something changed meanwhile, so enableHistory can add the one undo step that covers it.
     */
    private var historyEnabled = true
    private var changedWhileHistoryDisabled = false
    /**
     * The canvas's bottom inset is the larger of these two values, combined in updateCanvasInsets.
     */
    private var bottomInset = 0f
    private var sheetHeight = 0f
    /**
     * Set while onClose runs, so repeated close requests start only one onClose.
     */
    private var isClosing = false
    /**
     * The engine's "editor/select" scope as it was before Preview denied it; null means nothing is
     * saved and there is nothing to restore.
     */
    private var selectScopeBeforePreview: GlobalScope? = null

    init {
        viewModelScope.launch {
            // Each of the four flows is mapped to Unit so that a change in any of them reaches the
            // collector as the same signal; the collector is given this view model rather than the
            // values.
            merge(publicState.map { }, _selectedBlock.map { }, _isKeyboardShowing.map { }, _isSceneLoaded.map { })
                .collect(ObserveUiStateChangesCollector(this@EditorUiViewModel))
        }
    }

    // region Session

    /**
     * The engine has started: loads the scene through onCreate, once per session.
     */
    fun onLoadScene() {
        // A second call during onCreate, or any call after loading, returns at once, so onCreate
        // runs at most once per successful session.
        if (_isSceneLoaded.value || loadSceneJob?.isActive == true) return
        loadSceneJob = viewModelScope.launch {
            try {
                onCreate(editorScope)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // Any other failure is handed to onEngineError, which reports it and ends the
                // session; onSceneLoaded is then never reached.
                onEngineError(e)
                return@launch
            }
            // Reached only when onCreate returned normally.
            onSceneLoaded()
        }
    }

    /**
     * The scene has loaded: the editor observes the engine from now on.
     */
    protected open fun onSceneLoaded() {
        // A failure to set this setting is ignored, so it cannot stop the scene from loading.
        runCatching { engine.editor.setSettingEnum("doubleClickSelectionMode", DOUBLE_CLICK_SELECTION_MODE_DIRECT) }
        // Only video scenes get a timeline. Everything that reads timelineState (split, the
        // Reorder sheet, adding URIs to the background track) does nothing, or behaves
        // differently, in other scenes.
        if (engine.scene.getMode() == SceneMode.VIDEO) {
            timelineState = TimelineState(engine, viewModelScope).also { it.refresh() }
        }
        // The UI state's flag is set before _isSceneLoaded, and refreshFromEngine returns early
        // until _isSceneLoaded becomes true.
        _uiState.update { it.copy(isSceneLoaded = true) }
        _isSceneLoaded.value = true
        viewModelScope.launch {
            // Each engine selection change runs updateSelection, after ObserveSelectedBlockFlow
            // has processed it.
            ObserveSelectedBlockFlow(engine.block.onSelectionChanged(), this@EditorUiViewModel).collect { updateSelection() }
        }
        viewModelScope.launch {
            engine.editor.onStateChanged().collect {
                // Re-evaluated on every editor state change, so the flag follows the edit mode
                // whichever way it was entered or left.
                _isKeyboardShowing.value = engine.editor.getEditMode() == TEXT_EDIT_MODE
            }
        }
        viewModelScope.launch {
            // Undo, redo and every added step refresh the UI from the engine, including changes
            // this view model did not make itself.
            engine.editor.onHistoryUpdated().collect { refreshFromEngine() }
        }
        // An initial sync, because the collectors above only react to later changes; OnSceneLoaded
        // goes through send and so also reaches the editor's caller.
        updateSelection()
        zoomToPage()
        send(OnSceneLoaded())
    }

    /**
     * Starting the engine or loading the scene failed: onError gets it, then the session ends.
     */
    fun onEngineError(throwable: Throwable) {
        viewModelScope.launch {
            // runCatching keeps a throwing onError from stopping the Exit event that follows.
            runCatching { onError(editorScope, throwable) }
            _uiEvent.trySend(SingleEvent.Exit(throwable))
        }
    }

    /**
     * The system's back, when no sheet, text edit or view of the editor takes it.
     */
    fun onBackPress() {
        // Checked in order. With the keyboard showing, back only leaves text editing; in Pages or
        // Preview with no keyboard, it returns to Edit; only in Edit with no keyboard does it
        // close the editor.
        val viewMode = publicState.value.viewMode
        when {
            _isKeyboardShowing.value -> engine.editor.setEditMode(TRANSFORM_EDIT_MODE)
            viewMode !is EditorViewMode.Edit -> send(EditorEvent.SetViewMode(EditorViewMode.Edit()))
            else -> close(systemEvent = true)
        }
    }

    private fun close(systemEvent: Boolean) {
        // Re-entry guard: only the first of several close requests runs onClose until that attempt
        // ends.
        if (isClosing) return
        isClosing = true
        viewModelScope.launch {
            try {
                // systemEvent is true only when onBackPress closed the editor; a CloseEditor event
                // passes false.
                onClose(editorScope, systemEvent)
            } catch (e: CancellationException) {
                // onClose chose to keep the editor open.
                isClosing = false
                return@launch
            } catch (e: Throwable) {
                // onClose threw: the error goes to onError, and the session still ends, carrying
                // that error.
                runCatching { onError(editorScope, e) }
                _uiEvent.trySend(SingleEvent.Exit(e))
                return@launch
            }
            // A normal return from onClose ends the session with no error.
            _uiEvent.trySend(SingleEvent.Exit(null))
        }
    }

    // endregion

    override fun send(event: EditorEvent) {
        // Sheet.Close only asks the UI to hide the sheet; the sheet's state is cleared later, when
        // the UI reports Sheet.OnClosed. Export.Cancel cancels the running export job, if any.
        // URIs go to the background track only when a timeline exists.
        when (event) {
            is Event -> onUiEvent(event)
            is EditorEvent.Sheet.Open -> openSheet(event.type)
            is EditorEvent.Sheet.Close -> _uiEvent.trySend(SingleEvent.HideSheet(event.animate))
            is EditorEvent.Sheet.OnClosed -> onSheetClosed(event.type)
            is EditorEvent.Selection.BringForward -> withSelected { engine.block.bringForward(it) }
            is EditorEvent.Selection.SendBackward -> withSelected { engine.block.sendBackward(it) }
            is EditorEvent.Selection.Duplicate -> withSelected { duplicate(it) }
            is EditorEvent.Selection.Delete -> withSelected { engine.block.destroy(it) }
            is EditorEvent.Selection.EnterGroup -> withSelected { engine.block.enterGroup(it) }
            is EditorEvent.Selection.Split -> split()
            is EditorEvent.Selection.MoveAsClip -> withSelected { moveAsClip(it) }
            is EditorEvent.Selection.MoveAsOverlay -> withSelected { moveAsOverlay(it) }
            is EditorEvent.Navigation.ToNextPage -> setPage(_uiState.value.pageIndex + 1)
            is EditorEvent.Navigation.ToPreviousPage -> setPage(_uiState.value.pageIndex - 1)
            is EditorEvent.Export.Start -> export()
            is EditorEvent.Export.Cancel -> exportJob?.cancel()
            is EditorEvent.CloseEditor -> close(systemEvent = false)
            is EditorEvent.SetViewMode -> setViewMode(event.viewMode)
            is EditorEvent.LaunchContract<*, *> -> _uiEvent.trySend(SingleEvent.LaunchContract(event))
            is EditorEvent.AddUriToScene -> libraryViewModel.onEvent(
                LibraryEvent.OnAddUri(event.uploadAssetSourceType, event.uri, addToBackgroundTrack = timelineState != null),
            )
            is EditorEvent.AddCameraRecordingsToScene -> libraryViewModel.onEvent(
                LibraryEvent.OnAddCameraRecordings(event.assetSourceType, event.capturedRecordings),
            )
        }
        // Runs after the dispatch for every event, including events that the dispatch ignored or
        // returned early on.
        _uiEvent.trySend(SingleEvent.External(event))
    }

    // region Selection

    private fun updateSelection() {
        // Only the first selected block counts; with several blocks selected, the rest are not
        // reflected in the UI.
        val designBlock = engine.block.findAllSelected().firstOrNull()
        val previous = _selectedBlock.value
        // The timeline is given the raw design block, so it still gets the selection even when
        // building the Block failed.
        _selectedBlock.value = designBlock?.let { runCatching { createBlock(it, engine) }.getOrNull() }
        timelineState?.setSelectedBlock(designBlock)
        val content = _uiState.value.bottomSheetContent
        // The sheet is hidden only when the selected design block changed and the open sheet
        // belongs to the selection. For example, switching from block A to block B with the format
        // sheet open hides it, while re-reading A after an undo keeps it open.
        if (previous?.designBlock != designBlock && content != null && content.isForSelection()) {
            _uiEvent.trySend(SingleEvent.HideSheet(animate = true))
        }
    }

    /**
     * Every content belongs to the selection except plain content, and plain content belongs to it
     * only for LibraryReplace; so LibraryAdd, library tabs and custom sheets stay open when the
     * selection changes.
     */
    private fun BottomSheetContent.isForSelection(): Boolean =
        this !is PlainBottomSheetContent || type is SheetType.LibraryReplace

    private fun deselectAll() {
        // Deselects each selected block one at a time, leaving the engine's selection empty.
        engine.block.findAllSelected().forEach { engine.block.setSelected(it, false) }
    }

    /**
     * Runs [action] on the selected block, then adds an undo step.
     */
    private inline fun withSelected(action: (DesignBlock) -> Unit) {
        // With nothing selected, the action, the undo step and the refresh are all skipped.
        val designBlock = engine.block.findAllSelected().firstOrNull() ?: return
        action(designBlock)
        // The undo step comes before the refresh, so the refresh reads the state that the step
        // recorded.
        addUndoStep()
        refreshFromEngine()
    }

    /**
     * The block that the sheets work on: the selected one, else the page that the editor shows.
     */
    private fun targetBlock(): DesignBlock? = _selectedBlock.value?.designBlock ?: currentPage()

    /**
     * An out-of-range pageIndex falls back to the first page; the result is null only when the
     * scene has no pages.
     */
    private fun currentPage(): DesignBlock? = engine.scene.getPages().let { pages ->
        pages.getOrNull(_uiState.value.pageIndex) ?: pages.firstOrNull()
    }

    private fun duplicate(designBlock: DesignBlock) {
        val copy = engine.block.duplicate(designBlock)
        // A duplicated page leaves the selection as it was; any other duplicate takes the
        // selection from its original, so the following refresh shows the copy.
        if (DesignBlockType.getOrNull(engine.block.getType(copy)) != DesignBlockType.Page) {
            engine.block.setSelected(designBlock, false)
            engine.block.select(copy)
        }
    }

    // endregion

    // region Block events

    private fun onBlockEvent(event: BlockEvent) {
        // Branches that return skip the final refreshFromEngine. OnChangeFinish, deselect, toggle
        // and property changes rely on the engine's own notifications, or refresh only the sheet;
        // the other branches fall through to the full refresh.
        val block = engine.block
        when (event) {
            BlockEvent.OnChangeFinish -> {
                // Closes a run of continuous changes, such as a slider drag, that was marked only
                // through changed(); this is where such a run becomes one undo step.
                addUndoStep()
                return
            }
            BlockEvent.OnDeselect -> {
                deselectAll()
                return
            }
            is BlockEvent.OnToggleSelectBlock -> {
                // Toggles the block in or out of the selection; other selected blocks are not
                // touched by this call.
                if (block.isSelected(event.designBlock)) block.setSelected(event.designBlock, false) else block.select(event.designBlock)
                return
            }
            is BlockEvent.OnChangeProperty -> {
                // No undo step is added here; changed() only marks the change as pending while
                // history is disabled, and the sheet is re-read so it shows the new value.
                setProperty(event)
                changed()
                refreshBottomSheetContent()
                return
            }
            is BlockEvent.OnReorder -> {
                // The block is reinserted into its current parent at event.index; a block without
                // a parent is left alone, with no undo step.
                val track = block.getParent(event.designBlock) ?: return
                block.insertChild(track, event.designBlock, event.index)
                addUndoStep()
                refreshFromEngine()
                return
            }
            is BlockEvent.OnUpdateTrim -> updateTrim(event.clip, event.trimOffset, event.timeOffset, event.duration)
            is BlockEvent.OnUpdateTimeOffset -> {
                // A negative time offset is clamped to zero, so a clip cannot start before the
                // timeline begins.
                block.setTimeOffset(event.clip.id, event.timeOffset.coerceAtLeast(Duration.ZERO).inSeconds)
                addUndoStep()
            }
            is BlockEvent.OnUpdateDuration -> {
                // Uses the event's clip, else the timeline's selected clip. With neither, it
                // returns before the refresh; trim and time offset keep their values, so only the
                // duration changes.
                val clip = event.clip ?: timelineState?.selectedClip ?: return
                updateTrim(clip, clip.trimOffset, clip.timeOffset, event.duration)
            }
            else -> {
                // All other block events act on the selected block, or on the shown page when
                // nothing is selected; with no pages and no selection they are dropped.
                val target = targetBlock() ?: return
                onTargetBlockEvent(event, target)
            }
        }
        refreshFromEngine()
    }

    private fun onTargetBlockEvent(event: BlockEvent, target: DesignBlock) {
        val block = engine.block
        // Whether the event is a step of its own; otherwise an OnChangeFinish follows.
        var isStep = true
        when (event) {
            // Toggles and one-shot choices keep isStep true and add an undo step at once; the
            // cases below that set isStep false come from continuous controls.
            BlockEvent.OnBoldToggle -> block.toggleBoldFont(target)
            BlockEvent.OnItalicToggle -> block.toggleItalicFont(target)
            is BlockEvent.OnChangeFontSize -> {
                block.setTextFontSize(target, event.fontSize)
                isStep = false
            }
            is BlockEvent.OnChangeTypeface -> block.setTypeface(target, event.typeface)
            is BlockEvent.OnChangeFont -> block.setFont(target, event.fontUri, event.typeface)
            is BlockEvent.OnChangeHorizontalAlignment -> block.setEnum(target, "text/horizontalAlignment", event.alignment.value)
            is BlockEvent.OnChangeVerticalAlignment -> block.setEnum(target, "text/verticalAlignment", event.alignment.value)
            is BlockEvent.OnChangeLetterCasing -> block.setTextCase(target, event.textCase)
            is BlockEvent.OnChangeLetterSpacing -> {
                block.setFloat(target, "text/letterSpacing", event.spacing)
                isStep = false
            }
            is BlockEvent.OnChangeLineHeight -> {
                block.setFloat(target, "text/lineHeight", event.height)
                isStep = false
            }
            is BlockEvent.OnChangeParagraphSpacing -> {
                block.setFloat(target, "text/paragraphSpacing", event.spacing)
                isStep = false
            }
            is BlockEvent.OnChangeSizeMode -> {
                // SIZE_MODE_AUTO_SIZE makes both axes auto, SIZE_MODE_AUTO_HEIGHT keeps the width
                // absolute and makes the height auto, and any other value makes both absolute.
                val (width, height) = when (event.sizeMode) {
                    SIZE_MODE_AUTO_SIZE -> SizeMode.AUTO to SizeMode.AUTO
                    SIZE_MODE_AUTO_HEIGHT -> SizeMode.ABSOLUTE to SizeMode.AUTO
                    else -> SizeMode.ABSOLUTE to SizeMode.ABSOLUTE
                }
                block.setWidthMode(target, width)
                block.setHeightMode(target, height)
            }
            is BlockEvent.OnChangeClipping -> block.setBoolean(target, "text/clipLinesOutsideOfFrame", event.clipped)
            is BlockEvent.OnChangeFillColor -> {
                // Fill is enabled first, so picking a color on a block whose fill is off also
                // turns the fill back on; the color is written to the fill block, not to the
                // target.
                block.setFillEnabled(target, true)
                block.setColor(block.getFill(target), "fill/color/value", event.color.toEngineColor())
                isStep = false
            }
            BlockEvent.OnDisableFill -> {
                block.setFillEnabled(target, false)
                isStep = false
            }
            is BlockEvent.OnChangeStrokeColor -> {
                // As with fill, choosing a stroke color turns the stroke on.
                block.setStrokeEnabled(target, true)
                block.setStrokeColor(target, event.color.toEngineColor())
                isStep = false
            }
            BlockEvent.OnDisableStroke -> {
                block.setStrokeEnabled(target, false)
                isStep = false
            }
            is BlockEvent.OnChangeStrokeWidth -> {
                block.setStrokeWidth(target, event.width)
                isStep = false
            }
            is BlockEvent.OnChangeOpacity -> {
                block.setOpacity(target, event.opacity)
                isStep = false
            }
            is BlockEvent.OnChangeBlendMode -> {
                block.setBlendMode(target, event.blendMode)
                isStep = false
            }
            BlockEvent.OnBringToFront -> block.bringToFront(target)
            BlockEvent.OnSendToBack -> block.sendToBack(target)
            is BlockEvent.OnCropStraighten -> {
                // The event's angle is an absolute straighten value in degrees; only its
                // difference from the current straighten angle is added to the crop rotation. For
                // example, current 10°, event 15°: 5° ≈ 0.0873 rad is added.
                val rotation = block.getCropRotation(target)
                val straightened = CropUiState.create(target, engine).straightenAngle
                block.setCropRotation(target, rotation + Math.toRadians((event.angle - straightened).toDouble()).toFloat())
                isStep = false
            }
            // Subtracts a quarter turn (π/2 radians) from the crop rotation.
            BlockEvent.OnCropRotate -> block.setCropRotation(target, block.getCropRotation(target) - (Math.PI / 2).toFloat())
            BlockEvent.OnFlipCropHorizontal -> block.flipCropHorizontal(target)
            BlockEvent.OnResetCrop -> block.resetCrop(target)
            is BlockEvent.OnReplaceEffect -> replaceEffect(target, event.wrappedAsset, event.libraryCategory)
            BlockEvent.OnToggleMute -> block.setMuted(target, !block.isMuted(target))
            is BlockEvent.OnVolumeChange -> {
                // A volume of zero mutes the block and any other volume unmutes it, so the slider
                // also drives the mute state.
                block.setVolume(target, event.volume)
                block.setMuted(target, event.volume == 0f)
                isStep = false
            }
            else -> return
        }
        // Step events add their undo step now; continuous ones wait for OnChangeFinish, and only
        // mark a pending change while history is disabled.
        if (isStep) addUndoStep() else changed()
    }

    private fun setProperty(event: BlockEvent.OnChangeProperty) {
        // Writes to event.blockId, which can differ from the selected block, through the setter
        // that matches the value's type.
        val block = engine.block
        val path = event.property.path
        when (val value = event.value) {
            is PropertyValue.Int -> block.setInt(event.blockId, path, value.value)
            is PropertyValue.Float -> block.setFloat(event.blockId, path, value.value)
            is PropertyValue.Double -> block.setDouble(event.blockId, path, value.value)
            is PropertyValue.Boolean -> block.setBoolean(event.blockId, path, value.value)
            is PropertyValue.Color -> block.setColor(event.blockId, path, value.value.toEngineColor())
            is PropertyValue.Enum -> block.setEnum(event.blockId, path, value.value)
            is PropertyValue.String -> block.setString(event.blockId, path, value.value)
        }
    }

    /**
     * Puts the filter, effect or blur of [wrappedAsset] on [designBlock] in place of the one of the same
     * category it had, or only removes that one when [wrappedAsset] is null.
     */
    private fun replaceEffect(
        designBlock: DesignBlock,
        wrappedAsset: WrappedAsset?,
        libraryCategory: LibraryCategory,
    ) {
        val block = engine.block
        // A block has at most one blur, so a blur asset replaces the blur as a whole instead of
        // going through the effect list.
        if (libraryCategory == AppearanceLibraryCategoryBlur()) {
            if (wrappedAsset == null) {
                block.setBlurEnabled(designBlock, false)
                return
            }
            // A missing or unknown blurType in the asset's metadata falls back to a uniform blur.
            val type = wrappedAsset.asset.meta?.get("blurType")?.let { BlurType.getOrNull(it) } ?: BlurType.Uniform
            val blur = block.createBlur(type)
            // The asset id is kept on the blur block under EffectUiState.ASSET_ID_KEY.
            block.setMetadata(blur, EffectUiState.ASSET_ID_KEY, wrappedAsset.asset.id)
            // Reading the current blur may throw or give an invalid block; both count as no
            // previous blur.
            val previousBlur = runCatching { block.getBlur(designBlock) }.getOrNull()?.takeIf { block.isValid(it) }
            block.setBlur(designBlock, blur)
            // The old blur is destroyed only after the new one is in place, and never when it is
            // the same block.
            previousBlur?.takeIf { it != blur }?.let { block.destroy(it) }
            block.setBlurEnabled(designBlock, true)
            return
        }
        val isFilter = libraryCategory == AppearanceLibraryCategoryFilters()
        val effects = block.getEffects(designBlock)
        // Walks the effects backwards, so removing an index does not shift the indices still to
        // visit. Example: [Adjustments, LutFilter, Pixelize] with a filter asset removes index 1
        // only; Adjustments is never removed.
        effects.indices.reversed().forEach { index ->
            val type = EffectType.getOrNull(block.getType(effects[index]))
            val filter = type == EffectType.LutFilter || type == EffectType.DuoToneFilter
            if (type != EffectType.Adjustments && filter == isFilter) {
                block.removeEffect(designBlock, index)
                block.destroy(effects[index])
            }
        }
        // A null asset only removes the effects of its category and adds nothing.
        val asset = wrappedAsset?.asset ?: return
        val meta = asset.meta.orEmpty()
        // The effectType metadata wins; otherwise the asset source decides, and for any other
        // source nothing is added, although the old effects of the category are already gone.
        val type = meta["effectType"]?.let { EffectType.getOrNull(it) } ?: when (wrappedAsset.assetSourceType) {
            AppearanceAssetSourceType.lutFilter -> EffectType.LutFilter
            AppearanceAssetSourceType.duoToneFilter -> EffectType.DuoToneFilter
            else -> return
        }
        val effect = block.createEffect(type)
        // The asset id is kept under EffectUiState.ASSET_ID_KEY, as for blurs.
        block.setMetadata(effect, EffectUiState.ASSET_ID_KEY, asset.id)
        when (type) {
            EffectType.LutFilter -> {
                // Each metadata value is applied only when present, and tile counts only when they
                // parse as integers; otherwise the engine's default stays.
                meta["uri"]?.let { block.setString(effect, "effect/lut_filter/lutFileURI", it) }
                meta["horizontalTileCount"]?.toIntOrNull()?.let { block.setInt(effect, "effect/lut_filter/horizontalTileCount", it) }
                meta["verticalTileCount"]?.toIntOrNull()?.let { block.setInt(effect, "effect/lut_filter/verticalTileCount", it) }
            }
            EffectType.DuoToneFilter -> {
                // Both colors are read as hex strings through Color.fromHex.
                meta["darkColor"]?.let { block.setColor(effect, "effect/duotone_filter/darkColor", ly.img.engine.Color.fromHex(it)) }
                meta["lightColor"]?.let { block.setColor(effect, "effect/duotone_filter/lightColor", ly.img.engine.Color.fromHex(it)) }
            }
        }
        // The new effect goes to the end of the block's effect list.
        block.appendEffect(designBlock, effect)
    }

    /**
     * Sets the start, the footage offset and the duration of [clip]: a clip is at least
     * [TimelineConfiguration.minClipDuration] long and starts within its footage.
     */
    private fun updateTrim(
        clip: Clip,
        trimOffset: Duration,
        timeOffset: Duration,
        duration: Duration,
    ) {
        val block = engine.block
        // The footage offset may go no further than footage length minus the minimum clip length;
        // without a known footage length, there is no upper bound.
        val maxTrimOffset = clip.footageDuration?.let { it - TimelineConfiguration.minClipDuration } ?: Duration.INFINITE
        // The upper bound is applied before the lower one, so footage shorter than the minimum
        // clip length clamps the offset to zero.
        val newTrimOffset = trimOffset.coerceAtMost(maxTrimOffset).coerceAtLeast(Duration.ZERO)
        // The duration is raised to the minimum first, then capped by the footage left after the
        // offset. Example: 10 s of footage, offset 7 s, requested 5 s gives 3 s; the cap wins even
        // below the minimum.
        var newDuration = duration.coerceAtLeast(TimelineConfiguration.minClipDuration)
        clip.footageDuration?.let { footage -> newDuration = newDuration.coerceAtMost(footage - newTrimOffset) }
        // The footage offset is set only for clips that allow trimming, on the fill for videos
        // through footageBlock.
        if (clip.allowsTrimming) block.setTrimOffset(footageBlock(clip), newTrimOffset.inSeconds)
        // Clips in the background track keep their time offset; only other clips get the new
        // start, clamped at zero.
        if (!clip.isInBackgroundTrack) block.setTimeOffset(clip.id, timeOffset.coerceAtLeast(Duration.ZERO).inSeconds)
        block.setDuration(clip.id, newDuration.inSeconds)
        addUndoStep()
    }

    /**
     * The block that holds the footage of [clip]: the fill of a video, else the block itself.
     */
    private fun footageBlock(clip: Clip): DesignBlock =
        if (clip.clipType == ClipType.Video) engine.block.getFill(clip.id) else clip.id

    /**
     * Splits the selected clip at the playhead: it ends there, and a copy of it plays on from there.
     */
    private fun split() {
        // Without a timeline or a selected clip, split does nothing.
        val timelineState = timelineState ?: return
        val clip = timelineState.selectedClip ?: return
        val playhead = timelineState.playerState.playheadPosition
        val end = clip.timeOffset + clip.duration
        // The playhead must lie strictly inside the clip; at either edge the split is refused with
        // a snackbar.
        if (playhead <= clip.timeOffset || playhead >= end) {
            _uiEvent.trySend(SingleEvent.Snackbar(R.string.ly_img_editor_error_split_out_of_range))
            return
        }
        // Each part must be at least MIN_SPLIT_DURATION (0.1 s). A clip from 2 s to 5 s split at
        // 2.05 s would leave 0.05 s and is refused.
        if (playhead - clip.timeOffset < MIN_SPLIT_DURATION || end - playhead < MIN_SPLIT_DURATION) {
            _uiEvent.trySend(SingleEvent.Snackbar(R.string.ly_img_editor_error_split_short_duration))
            return
        }
        val block = engine.block
        // Example: offset 2 s, duration 3 s, footage offset 1 s, playhead 3.5 s. The original
        // keeps 1.5 s; the copy gets 1.5 s, footage offset 2.5 s and start 3.5 s.
        val firstDuration = playhead - clip.timeOffset
        val copy = block.duplicate(clip.id)
        block.setDuration(clip.id, firstDuration.inSeconds)
        block.setDuration(copy, (end - playhead).inSeconds)
        if (clip.allowsTrimming) {
            val copyFootage = if (clip.clipType == ClipType.Video) block.getFill(copy) else copy
            block.setTrimOffset(copyFootage, (clip.trimOffset + firstDuration).inSeconds)
        }
        // A copy in the background track keeps the start it was duplicated with.
        if (!clip.isInBackgroundTrack) block.setTimeOffset(copy, playhead.inSeconds)
        addUndoStep()
        refreshFromEngine()
    }

    /**
     * The background track is the first track that is always on the bottom; null when there is
     * none.
     */
    private fun backgroundTrack(): DesignBlock? = engine.block.findByType(DesignBlockType.Track)
        .firstOrNull { engine.block.isAlwaysOnBottom(it) }

    private fun moveAsClip(designBlock: DesignBlock) {
        val track = backgroundTrack() ?: return
        // The block becomes the last child of the background track; without that track, nothing
        // moves.
        engine.block.appendChild(track, designBlock)
    }

    private fun moveAsOverlay(designBlock: DesignBlock) {
        // The overlay is placed on the shown page and starts at the playhead, or at zero without a
        // timeline.
        val page = currentPage() ?: return
        engine.block.appendChild(page, designBlock)
        engine.block.setTimeOffset(designBlock, (timelineState?.playerState?.playheadPosition ?: Duration.ZERO).inSeconds)
    }

    // endregion

    // region History

    private fun addUndoStep() {
        // While history is disabled, the step is not added but remembered, so enableHistory can
        // add it later.
        if (historyEnabled) {
            engine.editor.addUndoStep()
        } else {
            changedWhileHistoryDisabled = true
        }
    }

    private fun changed() {
        // Marks a change that would not add a step by itself, so re-enabling history still records
        // it.
        if (!historyEnabled) changedWhileHistoryDisabled = true
    }

    private fun enableHistory(enable: Boolean) {
        // Example: EnableHistory(false), three slider moves, then EnableHistory(true) adds exactly
        // one undo step; re-enabling with no change adds none.
        historyEnabled = enable
        if (enable && changedWhileHistoryDisabled) {
            changedWhileHistoryDisabled = false
            engine.editor.addUndoStep()
        }
    }

    // endregion

    // region UI events

    private fun onUiEvent(event: Event) {
        when (event) {
            is BlockEvent -> onBlockEvent(event)
            is Event.OnBottomSheetHeightChange -> {
                // Floating sheets, and the case with no sheet, do not push the canvas up, so their
                // height counts as zero.
                val floating = _uiState.value.bottomSheetContent?.type?.style?.isFloating ?: true
                sheetHeight = if (floating) 0f else event.heightInDp
                updateCanvasInsets()
            }
            is Event.OnUpdateBottomInset -> {
                bottomInset = event.bottomInset
                updateCanvasInsets()
            }
            is Event.EnableHistory -> enableHistory(event.enable)
            is Event.OnPage -> setPage(event.page)
            is Event.OnAddPage -> addPage(event.index)
            is Event.OnPagesModePageSelectionChange -> updatePagesState(selected = event.page.block)
            is Event.OnPagesModePageBind -> viewModelScope.launch { onPagesModePageBind(event.page, event.pageHeight) }
        }
    }

    private fun updateCanvasInsets() {
        // The canvas is inset by whichever is taller, the bottom inset or the docked sheet.
        val bottom = maxOf(bottomInset, sheetHeight)
        // Only an EditorContextImpl can be written to; an unchanged inset returns here, so no zoom
        // is started.
        val editorContext = editorContext as? EditorContextImpl ?: return
        if (editorContext.mutableState.value.canvasInsets.bottom == bottom) return
        editorContext.mutableState.update { it.copy(canvasInsets = Rect(0f, 0f, 0f, bottom)) }
        // The page is zoomed again so it fits above the new inset.
        zoomToPage()
    }

    private fun setViewMode(viewMode: EditorViewMode) {
        (editorContext as? EditorContextImpl)?.mutableState?.update { it.copy(viewMode = viewMode) }
        // Leaving Edit mode clears the selection and hides any sheet.
        if (viewMode !is EditorViewMode.Edit) {
            deselectAll()
            _uiEvent.trySend(SingleEvent.HideSheet(animate = true))
        }
        // Entering Preview saves the select scope once and denies selection; leaving Preview
        // restores it. Switching between Preview modes therefore keeps the first saved value.
        val selectScope = "editor/select"
        if (viewMode is EditorViewMode.Preview) {
            if (selectScopeBeforePreview == null) {
                selectScopeBeforePreview = engine.editor.getGlobalScope(selectScope)
                engine.editor.setGlobalScope(selectScope, GlobalScope.DENY)
            }
        } else {
            selectScopeBeforePreview?.let { engine.editor.setGlobalScope(selectScope, it) }
            selectScopeBeforePreview = null
        }
        if (viewMode is EditorViewMode.Pages) {
            // Each opening of the pages view gets a fresh session id, which updatePagesState needs
            // in order to build the state.
            updatePagesState(selected = currentPage(), sessionId = UUID.randomUUID().toString())
        } else {
            // The page that the pages view selected is no selection of the editor.
            if (_uiState.value.pagesState != null) deselectAll()
            _uiState.update { it.copy(pagesState = null) }
            zoomToPage()
        }
    }

    // endregion

    // region Pages

    /**
     * Shows the page at [index], within the pages of the scene.
     */
    private fun setPage(index: Int) {
        // With no pages, nothing happens.
        val pages = engine.scene.getPages()
        if (pages.isEmpty()) return
        // The index is clamped to the pages; with 3 pages, ToNextPage on index 2 stays on 2.
        val pageIndex = index.coerceIn(0, pages.lastIndex)
        _uiState.update { it.copy(pageIndex = pageIndex) }
        // While the pages view is open, its selection follows the shown page.
        if (_uiState.value.pagesState != null) updatePagesState(selected = pages[pageIndex])
        zoomToPage()
    }

    private fun zoomToPage() {
        val page = currentPage() ?: return
        val bottom = publicState.value.canvasInsets.bottom
        // A newer zoom cancels the older one, so only the latest request runs to completion.
        zoomJob?.cancel()
        zoomJob = viewModelScope.launch {
            // The bottom padding adds the canvas inset to PAGE_PADDING; zoom failures are ignored.
            runCatching { engine.scene.zoomToBlock(page, PAGE_PADDING, PAGE_PADDING, PAGE_PADDING, PAGE_PADDING + bottom) }
        }
    }

    private fun addPage(index: Int) {
        val block = engine.block
        val pages = engine.scene.getPages()
        // The first page is the template: a scene without pages, or whose first page has no
        // parent, gets no new page.
        val template = pages.firstOrNull() ?: return
        val parent = block.getParent(template) ?: return
        val page = block.create(DesignBlockType.Page)
        block.setWidth(page, block.getWidth(template))
        block.setHeight(page, block.getHeight(template))
        // The new page copies the template's size but gets a new color fill instead of the
        // template's content.
        block.setFill(page, block.createFill(FillType.Color.key))
        // The position counts from the template's position among the parent's children; with the
        // template first, index 2 inserts at child 2. Negative results clamp to 0.
        block.insertChild(parent, page, (block.getChildren(parent).indexOf(template) + index).coerceAtLeast(0))
        addUndoStep()
        // pageIndex is set to the requested index, not clamped here.
        _uiState.update { it.copy(pageIndex = index) }
        updatePagesState(selected = page)
    }

    /**
     * Reads the pages view again, with [selected] as its selected page, while it is open or when it
     * opens ([sessionId] given).
     */
    private fun updatePagesState(
        selected: DesignBlock?,
        sessionId: String? = null,
    ) {
        val current = _uiState.value.pagesState
        // With no new session id and no open pages view, there is nothing to update.
        val session = sessionId ?: current?.sessionId ?: return
        val blocks = engine.scene.getPages()
        // Page objects for blocks already shown are reused, so each page keeps its object across
        // refreshes; new blocks get new ones.
        val pages = blocks.map { block -> current?.pages?.firstOrNull { it.block == block } ?: EditorPagesState.Page(block) }
        // selectedIndex is -1 when selected is null or is not a page.
        val selectedIndex = pages.indexOfFirst { it.block == selected }
        val selectedPage = pages.getOrNull(selectedIndex)
        // Options are enabled by the selected position. With 3 pages and the last one selected,
        // move-up is enabled and move-down is not; delete needs more than one page.
        val state = EditorPagesState(
            pages = pages,
            selectedPage = selectedPage,
            pageAspectRatio = blocks.firstOrNull()?.let { engine.block.getAspectRatio(it) } ?: 1f,
            dockOptions = listOf(
                EditorPagesState.DockOption(
                    titleRes = CoreR.string.ly_img_editor_edit,
                    icon = EditorIcon.Vector(IconPack.editText),
                    actions = listOf(EditorEvent.SetViewMode(EditorViewMode.Edit())),
                    enabled = selectedPage != null,
                ),
                EditorPagesState.DockOption(
                    titleRes = R.string.ly_img_editor_move_up,
                    icon = EditorIcon.Vector(IconPack.sendBackward),
                    actions = listOf(EditorEvent.Selection.SendBackward()),
                    enabled = selectedIndex > 0,
                ),
                EditorPagesState.DockOption(
                    titleRes = R.string.ly_img_editor_move_down,
                    icon = EditorIcon.Vector(IconPack.bringForward),
                    actions = listOf(EditorEvent.Selection.BringForward()),
                    enabled = selectedIndex in 0 until pages.lastIndex,
                ),
                EditorPagesState.DockOption(
                    titleRes = CoreR.string.ly_img_editor_duplicate,
                    icon = EditorIcon.Vector(IconPack.duplicate),
                    actions = listOf(EditorEvent.Selection.Duplicate()),
                    enabled = selectedPage != null,
                ),
                EditorPagesState.DockOption(
                    titleRes = CoreR.string.ly_img_editor_delete,
                    icon = EditorIcon.Vector(IconPack.delete),
                    actions = listOf(EditorEvent.Selection.Delete()),
                    enabled = selectedPage != null && pages.size > 1,
                ),
            ),
            sessionId = session,
        )
        // A found page becomes the engine's only selection, so the Selection events in the dock
        // act on that page.
        if (selectedIndex >= 0) {
            engine.block.findAllSelected().filter { it != selected }.forEach { engine.block.setSelected(it, false) }
            if (!engine.block.isSelected(blocks[selectedIndex])) engine.block.select(blocks[selectedIndex])
        }
        _uiState.update {
            // With no selected page, the previous index is kept but limited to the last page.
            it.copy(pagesState = state, pageIndex = if (selectedIndex >= 0) selectedIndex else it.pageIndex.coerceAtMost(pages.lastIndex))
        }
    }

    // endregion

    // region Sheets

    private fun openSheet(type: SheetType) {
        // A type with no content, such as a selection sheet with nothing selected, opens nothing.
        val content = createBottomSheetContent(type) ?: return
        // The crop sheet switches the engine to crop mode before it is shown.
        if (type is SheetType.Crop) engine.editor.setEditMode(CROP_EDIT_MODE)
        _uiState.update { it.copy(bottomSheetContent = content) }
        _uiEvent.trySend(SingleEvent.ShowSheet(animate = type.style.animateInitialValue))
    }

    private fun onSheetClosed(type: SheetType) {
        val content = _uiState.value.bottomSheetContent ?: return
        // Compared by identity, so a late OnClosed for a sheet that was already replaced is
        // ignored.
        if (content.type !== type) return
        // Crop mode is left only if the engine is still in it.
        if (type is SheetType.Crop && engine.editor.getEditMode() == CROP_EDIT_MODE) engine.editor.setEditMode(TRANSFORM_EDIT_MODE)
        _uiState.update { it.copy(bottomSheetContent = content.let(OnSheetClosed)) }
        // The sheet no longer insets the canvas once it is closed.
        sheetHeight = 0f
        updateCanvasInsets()
    }

    /**
     * What the sheet of [type] shows for the selected block, or for the page when none is selected;
     * null when there is nothing to show it for. The editors add their own sheets here.
     */
    protected open fun createBottomSheetContent(type: SheetType): BottomSheetContent? {
        // Sheets for a single block need a selection; crop and effect sheets fall back to the
        // shown page through targetBlock.
        val selected = _selectedBlock.value?.designBlock
        val target = targetBlock()
        return when (type) {
            is SheetType.FormatText -> selected?.let { FormatBottomSheetContent(type, createFormatUiState(it, engine)) }
            is SheetType.FillStroke -> selected?.let { FillStrokeBottomSheetContent(type, FillStrokeUiState.create(it, engine)) }
            is SheetType.Layer -> selected?.let { LayerBottomSheetContent(type, createLayerUiState(it, engine)) }
            is SheetType.Volume -> selected?.let { VolumeBottomSheetContent(type, VolumeUiState.create(it, engine)) }
            is SheetType.Animation -> selected?.let { AnimationBottomSheetContent(type, AnimationUiState.create(it, engine)) }
            is SheetType.Crop -> target?.let { CropBottomSheetContent(type, CropUiState.create(it, engine)) }
            is SheetType.Adjustments, is SheetType.Filter, is SheetType.Effect, is SheetType.Blur ->
                target?.let { EffectBottomSheetContent(type, createEffectUiState(type, it)) }
            is SheetType.Reorder -> timelineState?.let { ReorderBottomSheetContent(type, it) }
            is SheetType.LibraryReplace -> selected?.let { PlainBottomSheetContent(type, it) }
            is SheetType.LibraryAdd, is LibraryTabsSheetType, is SheetType.Custom -> PlainBottomSheetContent(type)
            else -> null
        }
    }

    private fun createEffectUiState(type: SheetType, designBlock: DesignBlock): EffectUiState {
        val block = engine.block
        val effects = block.getEffects(designBlock)
        // Returns the first effect of the given types, with its type, or null.
        fun effectOf(vararg types: EffectType): Pair<DesignBlock, EffectType>? = effects.firstNotNullOfOrNull { effect ->
            EffectType.getOrNull(block.getType(effect))?.takeIf { it in types }?.let { effect to it }
        }
        // The Effect sheet takes the first effect that is neither adjustments nor a filter.
        return when (type) {
            is SheetType.Adjustments -> {
                // The adjustments always have an effect to show: it is added the first time.
                val adjustments = effectOf(EffectType.Adjustments)?.first
                    ?: block.createEffect(EffectType.Adjustments).also { block.appendEffect(designBlock, it) }
                EffectUiState.create(
                    engine, AppearanceLibraryCategoryFxEffects(), CoreR.string.ly_img_editor_adjustments,
                    adjustments, EffectType.Adjustments, EffectType.Adjustments.properties,
                )
            }
            is SheetType.Filter -> effectOf(EffectType.LutFilter, EffectType.DuoToneFilter).let { effect ->
                EffectUiState.create(
                    engine, AppearanceLibraryCategoryFilters(), CoreR.string.ly_img_editor_filter,
                    effect?.first, effect?.second, effect?.second?.properties.orEmpty(),
                )
            }
            is SheetType.Blur -> {
                // Only a supported, enabled and valid blur is shown; anything else shows no blur.
                val blur = if (block.supportsBlur(designBlock) && block.isBlurEnabled(designBlock)) {
                    block.getBlur(designBlock).takeIf { block.isValid(it) }
                } else {
                    null
                }
                // A blur of unknown type is passed as null.
                val blurType = blur?.let { BlurType.getOrNull(block.getType(it)) }
                EffectUiState.create(
                    engine, AppearanceLibraryCategoryBlur(), CoreR.string.ly_img_editor_blur,
                    blur?.takeIf { blurType != null }, blurType, blurType?.getProperties().orEmpty(),
                )
            }
            else -> effects.firstNotNullOfOrNull { effect ->
                EffectType.getOrNull(block.getType(effect))
                    ?.takeIf { it != EffectType.Adjustments && it != EffectType.LutFilter && it != EffectType.DuoToneFilter }
                    ?.let { effect to it }
            }.let { effect ->
                EffectUiState.create(
                    engine, AppearanceLibraryCategoryFxEffects(), CoreR.string.ly_img_editor_effect,
                    effect?.first, effect?.second, effect?.second?.properties.orEmpty(),
                )
            }
        }
    }

    /**
     * Reads the sheet's state again after the engine changed; the sheet closes when its block is gone.
     */
    private fun refreshBottomSheetContent() {
        // Plain and reorder sheets are not re-read here.
        val content = _uiState.value.bottomSheetContent ?: return
        if (content is PlainBottomSheetContent || content is ReorderBottomSheetContent) return
        // A null result, or a throw (for example when the block is gone), hides the sheet.
        val refreshed = runCatching { createBottomSheetContent(content.type) }.getOrNull()
        if (refreshed == null) {
            _uiEvent.trySend(SingleEvent.HideSheet(animate = true))
        } else {
            // Only replaces the content if the same sheet is still open, leaving a sheet opened
            // meanwhile alone.
            _uiState.update { if (it.bottomSheetContent === content) it.copy(bottomSheetContent = refreshed) else it }
        }
    }

    // endregion

    /**
     * Reads what the engine holds again after a change: the selection, the timeline, the sheet and the pages.
     */
    private fun refreshFromEngine() {
        // Nothing is read until the scene has loaded.
        if (!_isSceneLoaded.value) return
        updateSelection()
        timelineState?.refresh()
        refreshBottomSheetContent()
        // A selected page destroyed by the change is dropped from the pages state.
        _uiState.value.pagesState?.let { updatePagesState(selected = it.selectedPage?.block?.takeIf { block -> engine.block.isValid(block) }) }
        // pagesCount is re-read on every refresh.
        _uiState.update { it.copy(pagesCount = engine.scene.getPages().size) }
    }

    private fun export() {
        // A second Export.Start while an export runs is ignored.
        if (exportJob?.isActive == true) return
        exportJob = viewModelScope.launch {
            try {
                onExport(editorScope)
            } catch (e: CancellationException) {
                // Cancelling through Export.Cancel ends the export silently.
                throw e
            } catch (e: Throwable) {
                // Export failures go to onError but, unlike load and close failures, do not end
                // the session.
                runCatching { onError(editorScope, e) }
            }
        }
    }

    override fun onCleared() {
        // Playback is paused before the view model's scope is cancelled.
        timelineState?.playerState?.pause()
        super.onCleared()
    }

    /**
     * Engine times are written as seconds in Double.
     */
    private val Duration.inSeconds: Double
        get() = toDouble(DurationUnit.SECONDS)

    private companion object {
        // MIN_SPLIT_DURATION is the shortest part split leaves; PAGE_PADDING is the zoom margin on
        // each side of the page.
        val MIN_SPLIT_DURATION = 0.1.seconds
        const val PAGE_PADDING = 16f
    }
}
