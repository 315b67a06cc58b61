/*
 * Keeps one navigation stack per library category and turns the sheet's events into engine queries
 * and edits. getAssetLibraryUiState creates a category's stack on first request and starts loading
 * its top. Drilling down, popping, searching and disposing change the stack and then reload it
 * through loadTop, which hands sections to SectionsLoader and pages grids itself. Adding,
 * replacing and uploading apply assets through the engine and record an undo step. An upload first
 * passes through onUpload and then marks every category that shows the upload source for
 * reloading.
 */
package ly.img.editor.core.ui.library

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.UUID
import kotlin.time.Duration
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ly.img.editor.core.EditorScope
import ly.img.editor.core.library.AssetType
import ly.img.editor.core.library.LibraryCategory
import ly.img.editor.core.library.LibraryContent
import ly.img.editor.core.library.data.AssetSourceType
import ly.img.editor.core.library.data.UploadAssetSourceType
import ly.img.editor.core.ui.library.components.section.LibrarySectionItem
import ly.img.editor.core.ui.library.state.AssetLibraryUiState
import ly.img.editor.core.ui.library.state.CategoryLoadState
import ly.img.editor.core.ui.library.state.LibraryCategoryStackData
import ly.img.editor.core.ui.library.state.WrappedAsset
import ly.img.editor.core.ui.library.util.LibraryEvent
import ly.img.editor.core.ui.library.util.LibraryUiEvent
import ly.img.engine.Asset
import ly.img.engine.AssetContext
import ly.img.engine.AssetDefinition
import ly.img.engine.DesignBlock
import ly.img.engine.DesignBlockType
import ly.img.engine.Engine
import ly.img.engine.FindAssetsQuery
import ly.img.engine.FindAssetsResult
import ly.img.engine.SceneMode

/**
 * The state of the asset library: for each category, the contents it was drilled down into and what
 * they show. It loads the sections of a category from the engine's asset sources, searches them, pages
 * the grids, and adds, replaces and uploads assets.
 *
 * @param onUpload hands an asset that the user adds from a file to the app, which returns the asset to
 * store in the upload source.
 */
class LibraryViewModel(
    val editorScope: EditorScope,
    private val onUpload: suspend (scope: EditorScope, asset: AssetDefinition, sourceType: UploadAssetSourceType) -> AssetDefinition,
) : ViewModel() {
    /**
     * The engine is taken once from the editor scope, and every query and edit below goes through
     * it.
     */
    val engine: Engine = with(editorScope) { editorContext.engine }

    /**
     * Holds one entry per category, created in getAssetLibraryUiState. Handlers called for a
     * category that has no entry return without doing anything.
     */
    private val libraryStackData = NewLibraryStackDataMap()
    /**
     * Holds at most one search job per category. A new text change cancels the previous job before
     * starting its own.
     */
    private val searchJobs = mutableMapOf<LibraryCategory, Job>()

    /**
     * With no collector, tryEmit drops the event. With a collector, one event may wait in the
     * buffer, and a further tryEmit while it waits returns false.
     */
    private val _uiEvent = MutableSharedFlow<LibraryUiEvent>(extraBufferCapacity = 1)
    val uiEvent: SharedFlow<LibraryUiEvent> = _uiEvent

    /**
     * The tabs of the library sheet, for the mode of the scene.
     */
    val navBarItems: List<LibraryCategory> by lazy {
        // Computed on first read from the scene's mode. It therefore needs a loaded scene at that
        // moment and does not follow later mode changes.
        with(editorScope) { editorContext.assetLibrary.tabs(engine.scene.getMode()) }
    }

    /**
     * The state of [libraryCategory]; its sections start to load the first time it is asked for.
     */
    fun getAssetLibraryUiState(libraryCategory: LibraryCategory): StateFlow<AssetLibraryUiState> {
        // The stack starts with the category's own contents as its root. So dataStack is never
        // empty, and isRoot means its size is 1.
        val data = libraryStackData.getOrPut(libraryCategory) {
            LibraryCategoryStackData(
                uiStateFlow = MutableStateFlow(AssetLibraryUiState(libraryCategory = libraryCategory)),
                dataStack = mutableListOf(libraryCategory.contents),
            )
        }
        // Only an Idle category starts a load here. uploadAsset and onDispose set a category back
        // to Idle so that its next request reloads it.
        if (data.uiStateFlow.value.loadState == CategoryLoadState.Idle) {
            viewModelScope.launch { loadTop(data) }
        }
        return data.uiStateFlow
    }

    fun onEvent(event: LibraryEvent) {
        when (event) {
            is LibraryEvent.OnFetch -> handleOnFetch(event)
            is LibraryEvent.OnDrillDown -> handleOnDrillDown(event)
            is LibraryEvent.OnPopStack -> handleOnPopStack(event)
            is LibraryEvent.OnEnterSearchMode -> handleOnEnterSearchMode(event)
            is LibraryEvent.OnSearchTextChange -> handleOnSearchTextChange(event)
            is LibraryEvent.OnAddAsset -> viewModelScope.launch { OnAddAssetHandler(this@LibraryViewModel)(event) }
            is LibraryEvent.OnReplaceAsset -> handleOnReplaceAsset(event)
            is LibraryEvent.OnAddUri -> handleOnAddUri(event)
            is LibraryEvent.OnReplaceUri -> handleOnReplaceUri(event)
            is LibraryEvent.OnAddCameraRecordings -> handleOnAddCameraRecordings(event)
            is LibraryEvent.OnAssetLongClick -> handleOnAssetLongClick(event)
            is LibraryEvent.OnDispose -> handleOnDispose(event)
            LibraryEvent.OnClear -> {
                onDispose()
                libraryStackData.clear()
            }
        }
    }

    /**
     * Loads what the top of [data]'s stack shows.
     */
    private suspend fun loadTop(data: LibraryCategoryStackData) {
        // Only the top of the stack is loaded. An entry below it is reloaded from scratch when a
        // pop uncovers it.
        when (val content = data.dataStack.last()) {
            is LibraryContent.Sections -> SectionsLoader(data, content, this)()
            is LibraryContent.Grid -> {
                // Resetting the page and clearing both item lists first means a grid never briefly
                // shows assets left over from the previous content or search.
                data.gridPage = 0
                data.uiStateFlow.update {
                    it.copy(
                        titleRes = content.title,
                        sectionItems = emptyList(),
                        gridAssetType = content.assetType,
                        gridItems = emptyList(),
                        gridUploadSourceType = content.sourceType as? UploadAssetSourceType,
                        isRoot = data.dataStack.size == 1,
                        loadState = CategoryLoadState.Loading,
                    )
                }
                // Page 0 replaces gridItems instead of appending to them.
                loadGridPage(data, content)
            }
        }
    }

    private suspend fun loadGridPage(
        data: LibraryCategoryStackData,
        grid: LibraryContent.Grid,
    ) {
        // The page is captured before the suspending query, so the append-or-replace choice and
        // the nextPage check use the page this call asked for.
        val page = data.gridPage
        // A failed query becomes null. The grid then shows Success with no new items and
        // canPaginate false, so paging stops instead of retrying.
        val result = runCatching {
            engine.asset.findAssets(
                grid.sourceType.sourceId,
                FindAssetsQuery(
                    perPage = GRID_PAGE_SIZE,
                    page = page,
                    query = data.uiStateFlow.value.searchText.ifEmpty { null },
                    groups = grid.groups,
                ),
            )
        }.getOrNull()
        // The counter advances even after a failure.
        data.gridPage = page + 1
        data.uiStateFlow.update { state ->
            val assets = result?.assets.orEmpty().map { createWrappedAsset(it, grid.sourceType, grid.assetType) }
            // Example: page 0 replaces the list with 30 assets, and page 1 appends 30 more to make
            // 60. canPaginate stays true only while the source reports a nextPage beyond this one
            // and this page brought at least one asset.
            state.copy(
                gridItems = if (page == 0) assets else state.gridItems + assets,
                canPaginate = result != null && result.nextPage > page && assets.isNotEmpty(),
                loadState = CategoryLoadState.Success,
            )
        }
    }

    internal fun onFetch(libraryCategory: LibraryCategory) {
        val data = libraryStackData[libraryCategory] ?: return
        // Paging applies only when a grid is on top of the stack.
        val grid = data.dataStack.last() as? LibraryContent.Grid ?: return
        // canPaginate works as a lock. It is cleared before the load starts, and only loadGridPage
        // can set it again, so fetches that arrive while a page is loading are ignored.
        if (!data.uiStateFlow.value.canPaginate) return
        data.uiStateFlow.update { it.copy(canPaginate = false) }
        viewModelScope.launch { loadGridPage(data, grid) }
    }

    internal fun onDrillDown(
        libraryCategory: LibraryCategory,
        expandContent: LibraryContent,
    ) {
        val data = libraryStackData[libraryCategory] ?: return
        // The new content goes on top of the stack and becomes what loadTop shows.
        data.dataStack.add(expandContent)
        data.dirty = true
        viewModelScope.launch { loadTop(data) }
    }

    internal fun onPopStack(libraryCategory: LibraryCategory) {
        val data = libraryStackData[libraryCategory] ?: return
        // The root is never popped, so the stack keeps at least one entry.
        if (data.dataStack.size <= 1) return
        data.dataStack.removeAt(data.dataStack.lastIndex)
        data.dirty = true
        viewModelScope.launch { loadTop(data) }
    }

    internal fun onEnterSearchMode(
        enter: Boolean,
        libraryCategory: LibraryCategory,
    ) {
        // Only the flag changes. The search text and its results stay until the text changes or
        // onDispose resets them.
        libraryStackData[libraryCategory]?.uiStateFlow?.update { it.copy(searchMode = enter) }
    }

    internal fun onSearchTextChange(
        value: String,
        libraryCategory: LibraryCategory,
        debounce: Boolean,
    ) {
        val data = libraryStackData[libraryCategory] ?: return
        // The text is stored at once so the field shows every keystroke, while the reload below
        // may wait.
        data.uiStateFlow.update { it.copy(searchText = value) }
        // Cancelling the previous job, even during its delay, means only the last of several quick
        // changes reloads. For example, typing "cat" within 300 ms runs a single query for "cat".
        searchJobs[libraryCategory]?.cancel()
        searchJobs[libraryCategory] = viewModelScope.launch {
            if (debounce) delay(SEARCH_DEBOUNCE_MILLIS)
            data.dirty = true
            // loadTop reads the search text from the state, so it always queries the latest text.
            loadTop(data)
        }
    }

    internal fun onAssetLongClick(wrappedAsset: WrappedAsset) {
        val asset = wrappedAsset.asset
        // An asset's own credits and license come first. When it has none, the source's credits
        // and license are asked for instead.
        _uiEvent.tryEmit(
            LibraryUiEvent.ShowAssetCredits(
                assetLabel = asset.label.orEmpty(),
                credits = asset.credits ?: engine.asset.getCredits(wrappedAsset.assetSourceType.sourceId),
                license = asset.license ?: engine.asset.getLicense(wrappedAsset.assetSourceType.sourceId),
            ),
        )
    }

    /**
     * Every category starts again from its own content the next time it shows.
     */
    internal fun onDispose() {
        // Search jobs are cancelled first, so a pending debounced search cannot reload a category
        // after it has been reset.
        searchJobs.values.forEach { it.cancel() }
        searchJobs.clear()
        libraryStackData.values.forEach { data ->
            if (data.dataStack.size > 1 || data.uiStateFlow.value.searchText.isNotEmpty()) {
                // Removes everything above the root in one step. For example, a stack of 3 keeps
                // only its first entry.
                data.dataStack.subList(1, data.dataStack.size).clear()
                // Idle makes the next getAssetLibraryUiState call reload the category from its
                // root.
                data.uiStateFlow.update { it.copy(searchText = "", searchMode = false, loadState = CategoryLoadState.Idle) }
                data.dirty = true
            }
        }
    }

    internal suspend fun onAddAsset(
        assetSourceType: AssetSourceType,
        asset: Asset,
        addToBackgroundTrack: Boolean,
    ) {
        // addUndoStep runs last, after the optional move into the background track.
        val block = engine.asset.applyAssetSourceAsset(assetSourceType.sourceId, asset)
        if (addToBackgroundTrack) moveToBackgroundTrack(block)
        engine.editor.addUndoStep()
    }

    internal fun onReplaceAsset(
        assetSourceType: AssetSourceType,
        asset: Asset,
        designBlock: DesignBlock,
        assetType: AssetType,
    ) {
        viewModelScope.launch {
            engine.asset.applyAssetSourceAsset(assetSourceType.sourceId, asset, designBlock)
            engine.editor.addUndoStep()
        }
    }

    internal fun onAddUri(
        assetSource: UploadAssetSourceType,
        uri: Uri,
        addToBackgroundTrack: Boolean,
    ) {
        viewModelScope.launch {
            // The upload must finish before the add, because the asset that gets added is built
            // from what onUpload returned.
            onAddAsset(assetSource, uploadAsset(assetSource, uri), addToBackgroundTrack)
        }
    }

    internal fun onReplaceUri(
        assetSource: UploadAssetSourceType,
        uri: Uri,
        designBlock: DesignBlock,
    ) {
        viewModelScope.launch {
            engine.asset.applyAssetSourceAsset(assetSource.sourceId, uploadAsset(assetSource, uri), designBlock)
            engine.editor.addUndoStep()
        }
    }

    internal fun onAddCameraRecordings(
        assetSource: UploadAssetSourceType,
        recordings: List<Pair<Uri, Duration>>,
    ) {
        viewModelScope.launch {
            // Recordings are uploaded and added one after another, in list order.
            recordings.forEach { (uri, duration) ->
                onAddAsset(assetSource, uploadAsset(assetSource, uri, duration), addToBackgroundTrack = true)
            }
        }
    }

    /**
     * Hands the file at [uri] to the app, stores what it returns in [sourceType] and returns it as an asset.
     */
    private suspend fun uploadAsset(
        sourceType: UploadAssetSourceType,
        uri: Uri,
        duration: Duration? = null,
    ): Asset {
        // On first use, the upload source is created as a local source limited to the type's MIME
        // filter, so that addAsset below has a source to store into.
        if (sourceType.sourceId !in engine.asset.findAllSources()) {
            engine.asset.addLocalSource(sourceType.sourceId, listOf(sourceType.mimeTypeFilter))
        }
        val kind = sourceType.mimeTypeFilter.substringBefore('/')
        val meta = buildMap {
            put("uri", uri.toString())
            put("thumbUri", uri.toString())
            put("kind", kind)
            when (kind) {
                "video" -> {
                    put("blockType", "//ly.img.ubq/graphic")
                    put("fillType", "//ly.img.ubq/fill/video")
                }
                "audio" -> put("blockType", "//ly.img.ubq/audio")
                else -> {
                    put("blockType", "//ly.img.ubq/graphic")
                    put("fillType", "//ly.img.ubq/fill/image")
                }
            }
            // Duration is stored in seconds as a decimal string. For example, 2500 ms becomes
            // "2.5".
            duration?.let { put("duration", (it.inWholeMilliseconds / 1000.0).toString()) }
        }
        // The definition gets a fresh random UUID as its id. The definition that onUpload returns
        // is the one stored and returned.
        val definition = onUpload(editorScope, AssetDefinition(id = UUID.randomUUID().toString(), meta = meta), sourceType)
        engine.asset.addAsset(sourceType.sourceId, definition)
        // Every category whose stack, at any depth, holds content drawing from this source goes
        // back to Idle, so its next request reloads and shows the new asset.
        libraryStackData.values.forEach { data ->
            if (data.dataStack.any { content -> sourceType in LibraryCategory.getSourceTypes(content) }) {
                data.dirty = true
                data.uiStateFlow.update { it.copy(loadState = CategoryLoadState.Idle) }
            }
        }
        // The asset is rebuilt from the stored definition, with the upload source as its context.
        return Asset(
            id = definition.id,
            context = AssetContext(sourceId = sourceType.sourceId),
            groups = definition.groups,
            meta = definition.meta,
            payload = definition.payload,
            credits = definition.credits,
            license = definition.license,
        )
    }

    /**
     * In a video scene, moves [block] into the track at the bottom of the page, the clips of the video.
     */
    private fun moveToBackgroundTrack(block: DesignBlock) {
        // Other scene modes leave the block where applyAssetSourceAsset put it.
        if (engine.scene.getMode() != SceneMode.VIDEO) return
        // The first track that is always on bottom is used. Without such a track, the block stays
        // where it is.
        val track = engine.block.findByType(DesignBlockType.Track).firstOrNull { engine.block.isAlwaysOnBottom(it) } ?: return
        engine.block.appendChild(track, block)
    }

    /**
     * Finds the first assets of [type] for [section], searching for the category's search text.
     */
    internal suspend fun updatedContent(
        type: AssetSourceType,
        uiStateFlow: MutableStateFlow<AssetLibraryUiState>,
        section: LibraryContent.Section,
        viewModel: LibraryViewModel,
    ): Result<Pair<AssetSourceType, FindAssetsResult>> = runCatching {
        // The section's count sets the page size, capped at 1000. For example, a count of 5000
        // asks for 1000 assets. A failure comes back as a failed Result instead of being thrown.
        type to viewModel.engine.asset.findAssets(
            type.sourceId,
            FindAssetsQuery(
                perPage = section.count.coerceAtMost(MAX_SECTION_PAGE_SIZE),
                page = 0,
                query = uiStateFlow.value.searchText.ifEmpty { null },
                groups = section.categories,
            ),
        )
    }

    internal fun createWrappedAsset(
        asset: Asset,
        assetSourceType: AssetSourceType,
        wrappedAssetType: AssetType,
    ): WrappedAsset = WrappedAsset.create(asset, assetSourceType, wrappedAssetType)

    /**
     * Loads the assets of every section that is still loading, each on its own.
     */
    internal fun MutableStateFlow<AssetLibraryUiState>.loadSectionContents(
        stackIndex: Int,
        viewModel: LibraryViewModel,
    ): List<Deferred<Unit>> = value.sectionItems
        .filterIsInstance<LibrarySectionItem.ContentLoading>()
        .map { loading ->
            viewModelScope.async {
                // Each section loads in its own async, so one slow source does not hold back the
                // others, and callers can await the returned list.
                SectionContentLoader(loading.section, stackIndex, loading, this@loadSectionContents, viewModel)(this)
            }
        }

    /**
     * All assets that [libraryCategory] shows, for lists that show them in one row.
     */
    internal suspend fun loadAllAssets(libraryCategory: LibraryCategory): List<WrappedAsset> {
        // A grid is wrapped as a single section, so both kinds of content go through the same
        // lookup below.
        val sections = when (val content = libraryCategory.contents) {
            is LibraryContent.Sections -> content.sections
            is LibraryContent.Grid -> listOf(
                LibraryContent.Section(sources = listOf(content.sourceType), categories = content.groups, assetType = content.assetType),
            )
        }
        // Every source of every section is queried in order and the results are joined. A source
        // that fails adds nothing, and no search text is applied.
        return sections.flatMap { section ->
            section.sources.flatMap { type ->
                runCatching {
                    engine.asset.findAssets(
                        type.sourceId,
                        FindAssetsQuery(perPage = MAX_SECTION_PAGE_SIZE, page = 0, groups = section.categories),
                    ).assets
                }.getOrDefault(emptyList()).map { createWrappedAsset(it, type, section.assetType) }
            }
        }
    }

    private companion object {
        const val GRID_PAGE_SIZE = 30
        /**
         * This is the upper bound for a single section query and for each source in loadAllAssets.
         */
        const val MAX_SECTION_PAGE_SIZE = 1000
        /**
         * This is the wait after a text change before a debounced search reloads.
         */
        const val SEARCH_DEBOUNCE_MILLIS = 300L
    }
}
