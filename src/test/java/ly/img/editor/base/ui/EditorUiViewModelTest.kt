/*
 * Drives the editor's view model over a started engine and checks its editing rules: batching
 * changes made while history is off, splitting and trimming timeline clips, and paging in the
 * asset library. Each test builds its scene inside the onCreate callback given to launch, and the
 * view model runs that callback when onLoadScene is called. After that, idle drains the main
 * looper so the load and the state it produces are done before any event is sent. Events go in
 * through send or the library's onEvent. Results are read back from the engine, the timeline's
 * data source or the library's UI state, so each check covers the path from event to engine.
 */
package ly.img.editor.base.ui

import androidx.compose.ui.graphics.Color
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CompletableDeferred
import ly.img.editor.core.EditorContext
import ly.img.editor.core.EditorScope
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.library.AssetLibrary
import ly.img.editor.core.library.AssetType
import ly.img.editor.core.library.LibraryCategory
import ly.img.editor.core.library.LibraryContent
import ly.img.editor.core.library.data.AssetSourceType
import ly.img.editor.core.ui.library.LibraryViewModel
import ly.img.editor.core.ui.library.util.LibraryEvent
import ly.img.editor.core.ui.scope.EditorContextImpl
import ly.img.engine.Asset
import ly.img.engine.AssetContext
import ly.img.engine.AssetSource
import ly.img.engine.DesignBlock
import ly.img.engine.DesignBlockType
import ly.img.engine.Engine
import ly.img.engine.FillType
import ly.img.engine.EngineTestSupport
import ly.img.engine.FindAssetsQuery
import ly.img.engine.FindAssetsResult
import ly.img.engine.RGBAColor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestName
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Rules of the editor's view model, over a started engine (behind the licence check, which the test
 * replaces for its own run).
 */
@RunWith(RobolectricTestRunner::class)
class EditorUiViewModelTest : EngineTestSupport() {
    @get:Rule
    val testName = TestName()

    /**
     * Set by launch before onCreate runs, so the scene builders and the test bodies share it.
     */
    private lateinit var engine: Engine

    /** The view model of an editor session whose scene comes from [onCreate], once it has loaded. */
    private fun launch(onCreate: suspend (EditorScope) -> Unit): EditorUiViewModel {
        // The test method's name is the engine id, so each test gets its own engine instance,
        // which the support class stops after the test.
        engine = startedEngine(testName.methodName)
        val context = EditorContextImpl("key", null, engine, AssetLibrary.getDefault(), null, null, null, null)
        val scope = object : EditorScope() {
            override val impl: EditorContext = context
        }
        // The library view model's mapping callback hands back the asset it is given, unchanged.
        val library = LibraryViewModel(scope) { _, asset, _ -> asset }
        // Every callback after onCreate does nothing, except the one that receives an exception,
        // which rethrows it so that a failure during the load fails the test.
        return EditorUiViewModel(onCreate, {}, { _, _ -> }, { _, e -> throw e }, library).also {
            // onLoadScene starts the load that runs onCreate; idle drains the looper, so the view
            // model is returned only after the scene is built.
            it.onLoadScene()
            idle()
        }
    }

    /**
     * An editor session on a video scene whose background track holds one 4 s video clip, which
     * [setUp] may change first; the view model and the clip.
     */
    private fun launchWithVideoClip(setUp: (DesignBlock) -> Unit = {}): Pair<EditorUiViewModel, DesignBlock> {
        // Stays -1 until onCreate runs; launch idles until the load has run, so the returned pair
        // holds the clip that was created.
        var clip: DesignBlock = -1
        val viewModel = launch {
            engine.scene.createForVideo()
            val track = engine.block.create(DesignBlockType.Track)
            engine.block.appendChild(engine.scene.getPages()[0], track)
            // The tests read this track's clips back through the timeline's background track.
            engine.block.setAlwaysOnBottom(track, true)
            clip = engine.block.create(DesignBlockType.Graphic)
            engine.block.appendChild(track, clip)
            engine.block.setFill(clip, engine.block.createFill(FillType.Video))
            // setUp runs before the duration is set, so fill properties such as the footage length
            // are already there when the 4 s duration is applied.
            setUp(clip)
            engine.block.setDuration(clip, 4.0)
        }
        return viewModel to clip
    }

    @Test
    fun changesWhileHistoryIsOffAreOneUndoStep() {
        var graphic: DesignBlock = -1
        val viewModel = launch {
            val page = engine.block.create(DesignBlockType.Page)
            engine.block.appendChild(engine.scene.create(), page)
            graphic = engine.block.create(DesignBlockType.Graphic)
            engine.block.appendChild(page, graphic)
            engine.block.setFill(graphic, engine.block.createFill(FillType.Color))
            engine.block.setColor(engine.block.getFill(graphic), "fill/color/value", RGBAColor(0F, 0F, 1F, 1F))
            // Records the blue graphic as the baseline that the later undo must return to.
            engine.editor.addUndoStep()
        }
        engine.block.select(graphic)
        idle()

        // With history off, both colour changes and their finish events add no undo step of their
        // own, so the one undo after history is back on reverts past red and green to blue.
        viewModel.send(Event.EnableHistory(false))
        viewModel.send(BlockEvent.OnChangeFillColor(Color.Red))
        viewModel.send(BlockEvent.OnChangeFinish)
        viewModel.send(BlockEvent.OnChangeFillColor(Color.Green))
        viewModel.send(BlockEvent.OnChangeFinish)
        viewModel.send(Event.EnableHistory(true))
        engine.editor.undo()

        assertEquals(RGBAColor(0F, 0F, 1F, 1F), engine.block.getColor(engine.block.getFill(graphic), "fill/color/value"))
    }

    @Test
    fun splitCutsTheSelectedClipAtThePlayheadOnly() {
        val (viewModel, clip) = launchWithVideoClip()
        // requireNotNull fails the test at once if the view model built no timeline for the video
        // scene.
        val timeline = requireNotNull(viewModel.timelineState)
        engine.block.select(clip)
        idle()

        // Too close to the start of the clip: nothing is split.
        timeline.playerState.playbackTime = 0.05.seconds
        // At 0.05 s into the 4 s clip the split does nothing, so the durations stay [4 s].
        viewModel.send(EditorEvent.Selection.Split())
        assertEquals(listOf(4.seconds), timeline.dataSource.backgroundTrack.clips.map { it.duration })

        timeline.playerState.playbackTime = 1.seconds
        // At 1 s the 4 s clip becomes 1 s at offset 0 plus 3 s at offset 1 s, and the second part
        // is a block other than the original clip.
        viewModel.send(EditorEvent.Selection.Split())
        val clips = timeline.dataSource.backgroundTrack.clips
        assertEquals(listOf(1.seconds, 3.seconds), clips.map { it.duration })
        assertEquals(listOf(0.seconds, 1.seconds), clips.map { it.timeOffset })
        assertFalse(clips[1].id == clip)
    }

    @Test
    fun trimmingTheStartPastTheFootageKeepsTheShortestClip() {
        val (viewModel, clip) = launchWithVideoClip {
            // 4 s of footage: the length that the stand-in engine reports for the video.
            engine.block.setDouble(engine.block.getFill(it), "aVResourceTotalDuration", 4.0)
        }
        // single() also asserts that the background track holds exactly one clip.
        val trimmed = requireNotNull(viewModel.timelineState).dataSource.backgroundTrack.clips.single()

        // The leading handle is dragged 5 s to the right, past the end of the footage.
        viewModel.send(BlockEvent.OnUpdateTrim(trimmed, trimOffset = 5.seconds, timeOffset = 5.seconds, duration = (-1).seconds))

        // A delta of 0.0 demands exactly 0.5 s.
        assertEquals(0.5, engine.block.getDuration(clip), 0.0)
    }

    @Test
    fun aSecondFetchWhileAPageLoadsAddsNoAssetTwice() {
        val viewModel = launch { engine.scene.create() }
        // Holds every page above 0 until it is completed, so the second fetch arrives while page 1
        // is still loading.
        val secondPage = CompletableDeferred<Unit>()
        engine.asset.addSource(object : AssetSource("stickers") {
            override suspend fun findAssets(query: FindAssetsQuery): FindAssetsResult {
                if (query.page > 0) secondPage.await()
                // Each page returns one asset named s plus the page number, with page + 1 as the
                // next page and a total of 10, so the grid can always ask for more.
                return FindAssetsResult(listOf(Asset("s${query.page}", AssetContext(sourceId))), query.page, query.page + 1, 10)
            }

            override suspend fun getGroups(): List<String>? = null
        })
        val library = viewModel.libraryViewModel
        val grid = LibraryContent.Grid(0, AssetSourceType("stickers"), assetType = AssetType.Sticker)
        val category = LibraryCategory.stickers.copy(contents = grid)
        // Reading the UI state starts loading page 0; idle lets it finish, so s0 is in the grid
        // before the fetches.
        val state = library.getAssetLibraryUiState(category)
        idle()

        // The grid reaches its end twice while the second page still loads.
        library.onEvent(LibraryEvent.OnFetch(category))
        library.onEvent(LibraryEvent.OnFetch(category))
        secondPage.complete(Unit)
        idle()

        assertEquals(listOf("s0", "s1"), state.value.gridItems.map { it.asset.id })
    }
}
