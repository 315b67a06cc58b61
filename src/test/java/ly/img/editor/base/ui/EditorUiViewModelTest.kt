package ly.img.editor.base.ui

import androidx.compose.ui.graphics.Color
import kotlin.time.Duration.Companion.seconds
import ly.img.editor.core.EditorContext
import ly.img.editor.core.EditorScope
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.library.AssetLibrary
import ly.img.editor.core.ui.library.LibraryViewModel
import ly.img.editor.core.ui.scope.EditorContextImpl
import ly.img.engine.DesignBlock
import ly.img.engine.DesignBlockType
import ly.img.engine.Engine
import ly.img.engine.FillType
import ly.img.engine.EngineTestSupport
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

    private lateinit var engine: Engine

    /** The view model of an editor session whose scene comes from [onCreate], once it has loaded. */
    private fun launch(onCreate: suspend (EditorScope) -> Unit): EditorUiViewModel {
        engine = startedEngine(testName.methodName)
        val context = EditorContextImpl("key", null, engine, AssetLibrary.getDefault(), null, null, null, null)
        val scope = object : EditorScope() {
            override val impl: EditorContext = context
        }
        val library = LibraryViewModel(scope) { _, asset, _ -> asset }
        return EditorUiViewModel(onCreate, {}, { _, _ -> }, { _, e -> throw e }, library).also {
            it.onLoadScene()
            idle()
        }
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
            engine.editor.addUndoStep()
        }
        engine.block.select(graphic)
        idle()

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
        var clip: DesignBlock = -1
        val viewModel = launch {
            engine.scene.createForVideo()
            val track = engine.block.create(DesignBlockType.Track)
            engine.block.appendChild(engine.scene.getPages()[0], track)
            engine.block.setAlwaysOnBottom(track, true)
            clip = engine.block.create(DesignBlockType.Graphic)
            engine.block.appendChild(track, clip)
            engine.block.setFill(clip, engine.block.createFill(FillType.Video))
            engine.block.setDuration(clip, 4.0)
        }
        val timeline = requireNotNull(viewModel.timelineState)
        engine.block.select(clip)
        idle()

        // Too close to the start of the clip: nothing is split.
        timeline.playerState.playbackTime = 0.05.seconds
        viewModel.send(EditorEvent.Selection.Split())
        assertEquals(listOf(4.seconds), timeline.dataSource.backgroundTrack.clips.map { it.duration })

        timeline.playerState.playbackTime = 1.seconds
        viewModel.send(EditorEvent.Selection.Split())
        val clips = timeline.dataSource.backgroundTrack.clips
        assertEquals(listOf(1.seconds, 3.seconds), clips.map { it.duration })
        assertEquals(listOf(0.seconds, 1.seconds), clips.map { it.timeOffset })
        assertFalse(clips[1].id == clip)
    }
}
