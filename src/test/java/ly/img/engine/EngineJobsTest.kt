/*
 * Exercises the engine's API one area at a time, each test on its own started engine. Most tests
 * build their content with designWithGraphic, a 400 x 300 page holding a 40 x 30 red graphic, so
 * the sizes and colours in the assertions trace back to it. Work the engine posts to the main
 * thread only runs when idle drains the Robolectric main looper. Tests therefore idle after
 * starting collectors or making changes, and before asserting. Suspending calls run either under
 * runBlocking or in a Main-dispatcher coroutine that the test pumps with idle and short sleeps
 * until a result is set.
 */
package ly.img.engine

import android.app.Activity
import android.graphics.BitmapFactory
import android.view.MotionEvent
import android.view.TextureView
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import ly.img.engine.internal.text.EngineInputView
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EngineJobsTest : EngineTestSupport() {
    /**
     * Solid red: designWithGraphic fills the graphic with it, and the tests compare fill colours
     * and exported pixels against it.
     */
    private val red = RGBAColor(1F, 0F, 0F, 1F)

    /** A scene with one page of 400 x 300 and a red graphic on it. */
    private fun Engine.designWithGraphic(): Pair<DesignBlock, DesignBlock> {
        val scene = scene.create()
        val page = block.create(DesignBlockType.Page)
        block.appendChild(scene, page)
        block.setWidth(page, 400F)
        block.setHeight(page, 300F)
        val graphic = block.create(DesignBlockType.Graphic)
        block.appendChild(page, graphic)
        // A colour fill is created and attached first, and setFillSolidColor then writes red into
        // it.
        block.setFill(graphic, block.createFill(FillType.Color))
        block.setFillSolidColor(graphic, red)
        block.setWidth(graphic, 40F)
        block.setHeight(graphic, 30F)
        return page to graphic
    }

    @Test
    fun EN2_scenes() {
        val engine = startedEngine("EN2")
        val scene = engine.scene.create()
        val page = engine.block.create(DesignBlockType.Page)
        engine.block.appendChild(scene, page)
        engine.block.setWidth(page, 800F)
        // Saved as a string, so the scene can be loaded into a second engine that never saw it.
        val saved = runBlocking { engine.scene.saveToString(scene) }

        val fresh = startedEngine("EN2-fresh")
        // A freshly started engine has no scene until one is loaded.
        assertNull(fresh.scene.get())
        // load returns the scene block, and that block becomes the engine's current scene.
        val loaded = runBlocking { fresh.scene.load(saved) }
        assertEquals(loaded, fresh.scene.get())
        val pages = fresh.scene.getPages()
        assertEquals(1, pages.size)
        assertEquals(DesignBlockType.Page.key, fresh.block.getType(pages[0]))
        assertEquals(800F, fresh.block.getWidth(pages[0]))
        assertEquals(SceneMode.DESIGN, fresh.scene.getMode())
        // A string that is not a saved scene makes load throw EngineException.
        assertThrows(EngineException::class.java) { runBlocking { fresh.scene.load("not a scene") } }
    }

    @Test
    fun EN3_blocks() {
        val engine = startedEngine("EN3")
        val block = engine.block
        val (page, graphic) = engine.designWithGraphic()
        block.setPositionX(graphic, 12F)
        block.setPositionY(graphic, 34F)
        assertEquals(12F, block.getPositionX(graphic))
        assertEquals(34F, block.getPositionY(graphic))
        assertEquals(40F, block.getWidth(graphic))
        assertEquals(red, block.getFillSolidColor(graphic))

        val text = block.create(DesignBlockType.Text)
        block.appendChild(page, text)
        block.replaceText(text, "Hello")
        assertEquals("Hello", block.getString(text, "text/text"))

        // Grouping moves both blocks under a new group in the order given, and the group takes
        // their place as the page's only child.
        val group = block.group(listOf(graphic, text))
        assertEquals(group, block.getParent(graphic))
        assertEquals(listOf(graphic, text), block.getChildren(group))
        assertEquals(listOf(group), block.getChildren(page))

        // The copy keeps the original's position but gets a fill block of its own.
        val copy = block.duplicate(graphic)
        assertNotEquals(graphic, copy)
        assertEquals(12F, block.getPositionX(copy))
        assertNotEquals(block.getFill(graphic), block.getFill(copy))
        // After destroy the copy is invalid: reading its properties throws, and findByType returns
        // only the remaining text.
        block.destroy(copy)
        assertFalse(block.isValid(copy))
        assertEquals(listOf(text), block.findByType(DesignBlockType.Text))
        assertThrows(EngineException::class.java) { block.getPositionX(copy) }
    }

    @Test
    fun EN4_historyAndEditorState() {
        val engine = startedEngine("EN4")
        val (_, graphic) = engine.designWithGraphic()
        engine.block.setPositionX(graphic, 10F)
        // The undo step fixes 10 as a restore point. Undo takes the later 20 back to 10, and redo
        // applies 20 again.
        engine.editor.addUndoStep()
        engine.block.setPositionX(graphic, 20F)
        engine.editor.undo()
        assertEquals(10F, engine.block.getPositionX(graphic))
        assertTrue(engine.editor.canRedo())
        engine.editor.redo()
        assertEquals(20F, engine.block.getPositionX(graphic))

        engine.editor.setEditMode("Crop")
        assertEquals("Crop", engine.editor.getEditMode())
        engine.editor.setSettingBoolean("doubleClickToCropEnabled", false)
        assertFalse(engine.editor.getSettingBoolean("doubleClickToCropEnabled"))
        // With the global scope set to DENY, layer/move is refused for the graphic.
        engine.editor.setGlobalScope("layer/move", GlobalScope.DENY)
        assertFalse(engine.block.isAllowedByScope(graphic, "layer/move"))
        engine.editor.setSpotColor("Gold", RGBAColor(1F, 0.8F, 0F))
        assertEquals(listOf("Gold"), engine.editor.findAllSpotColors())
    }

    @Test
    fun EN5_export() {
        val engine = startedEngine("EN5")
        val (page, graphic) = engine.designWithGraphic()
        // The PNG has the graphic's 40 x 30 size, and pixel 5,5 inside it is red.
        val png = runBlocking { engine.block.export(graphic, MimeType.PNG) }
        val bitmap = BitmapFactory.decodeByteArray(png.array(), 0, png.remaining())
        assertEquals(40, bitmap.width)
        assertEquals(30, bitmap.height)
        assertEquals(android.graphics.Color.RED, bitmap.getPixel(5, 5))

        // A cancelled export stops the engine it runs on; the next export runs (below).
        var exporter: Engine? = null
        // onPreExport hands over the engine that runs the export and then suspends forever, so the
        // job stays inside the export until it is cancelled.
        val cancelled = CoroutineScope(Dispatchers.Main).launch {
            engine.block.exportVideo(page, 0.0, 0.5, MimeType.MP4, {}, onPreExport = { exporter = it; awaitCancellation() })
        }
        // The Main dispatcher only runs when the looper is idled, so the loop pumps it until the
        // export has reached onPreExport.
        while (exporter == null) {
            idle()
            Thread.sleep(5)
        }
        cancelled.cancel()
        // Gives the exporting engine up to 500 x 10 ms = 5 s to stop after the cancel; the
        // assertion fails if it is still running after that.
        repeat(500) { if (exporter!!.isEngineRunning) Thread.sleep(10) }
        assertFalse(exporter!!.isEngineRunning)

        var video: ByteBuffer? = null
        val progress = mutableListOf<ExportVideoProgress>()
        CoroutineScope(Dispatchers.Main).launch {
            // 0.5 s at 10 frames per second is 5 frames, so progress reports renderedFrames 1 to
            // 5, each with totalFrames 5.
            video = engine.block.exportVideo(page, 0.0, 0.5, MimeType.MP4, { progress += it }, ExportVideoOptions(framerate = 10F))
        }
        // Pumps the looper, as above, until the coroutine has stored the exported bytes.
        while (video == null) {
            idle()
            Thread.sleep(5)
        }
        idle()
        assertEquals((1..5).toList(), progress.map { it.renderedFrames })
        assertTrue(progress.all { it.totalFrames == 5 })
    }

    @Test
    fun EN6_assets() {
        val engine = startedEngine("EN6")
        engine.designWithGraphic()
        val asset = engine.asset
        // A local source that accepts image/png; assets are then added to it with labels and meta
        // values.
        asset.addLocalSource("local", listOf("image/png"), null, null)
        asset.addAsset("local", AssetDefinition(id = "sunset", label = mapOf("en" to "Sunset"), meta = mapOf("uri" to "file:///sunset.png", "width" to "64")))
        asset.addAsset("local", AssetDefinition(id = "forest", label = mapOf("en" to "Forest")))
        // The query "sun" must return only sunset.
        val found = runBlocking { asset.findAssets("local", FindAssetsQuery(perPage = 10, page = 0, query = "sun")) }
        assertEquals(listOf("sunset"), found.assets.map { it.id })
        // defaultApplyAsset creates a block from the asset, and its width follows the asset's meta
        // width of 64.
        val block = runBlocking { asset.defaultApplyAsset(found.assets[0]) }
        assertEquals(64F, engine.block.getWidth(block))

        val custom = object : AssetSource("custom") {
            override suspend fun findAssets(query: FindAssetsQuery) =
                FindAssetsResult(listOf(Asset("c${query.page}", AssetContext(sourceId))), query.page, -1, 1)

            override suspend fun getGroups(): List<String>? = null
        }
        asset.addSource(custom)
        // Sources are listed in the order they were added.
        assertEquals(listOf("local", "custom"), asset.findAllSources())
        assertEquals("c2", runBlocking { asset.findAssets("custom", FindAssetsQuery(perPage = 1, page = 2)) }.assets.single().id)
        // The source's null groups read back as an empty list.
        assertEquals(emptyList<String>(), runBlocking { asset.getGroups("custom") })
        asset.removeSource("custom")
        assertEquals(listOf("local"), asset.findAllSources())
    }

    @Test
    fun EN7_variables() {
        val variable = startedEngine("EN7").variable
        // A variable set by name is listed by findAll and read back by get; remove takes it out
        // again.
        variable.set("name", "Ada")
        assertEquals(listOf("name"), variable.findAll())
        assertEquals("Ada", variable.get("name"))
        variable.remove("name")
        assertEquals(emptyList<String>(), variable.findAll())
    }

    @Test
    fun EN8_events() {
        val engine = startedEngine("EN8")
        val (_, graphic) = engine.designWithGraphic()
        // Drains the work of building the scene before the subscriptions start.
        idle()
        val events = mutableListOf<DesignBlockEvent>()
        var selections = 0
        val scope = CoroutineScope(Dispatchers.Main)
        // Both collectors run on Main and only start when the looper is idled, so the idle that
        // follows makes them live before the changes.
        scope.launch { engine.event.subscribe(listOf(graphic)).collect { events += it } }
        scope.launch { engine.block.onSelectionChanged().collect { selections++ } }
        idle()
        engine.block.setPositionX(graphic, 5F)
        engine.block.setSelected(graphic, true)
        idle()
        assertTrue(DesignBlockEvent(graphic, DesignBlockEvent.Type.UPDATED) in events)
        // One setSelected call produces exactly one selection-change emission.
        assertEquals(1, selections)
        engine.block.destroy(graphic)
        idle()
        // Destroying the graphic makes DESTROYED the last event delivered for it.
        assertEquals(DesignBlockEvent(graphic, DesignBlockEvent.Type.DESTROYED), events.last())
    }

    @Test
    fun EN9_thumbnails() {
        val engine = startedEngine("EN9")
        val (_, graphic) = engine.designWithGraphic()
        // A height of 15 for the 40 x 30 graphic gives a width of 20, keeping its ratio, and three
        // frames are asked for over 0 to 1 s; the first byte of the first frame's image data must
        // be 255.
        val video = runBlocking { engine.block.generateVideoThumbnailSequence(graphic, 15, 0.0, 1.0, 3).toList() }
        assertEquals(3, video.size)
        assertEquals(20, video[0].width)
        assertEquals(15, video[0].height)
        assertEquals(255.toByte(), video[0].imageData.get(0))
        // Two chunks come back, with indices 0 and 1, and each holds 20 samples.
        val audio = runBlocking { engine.block.generateAudioThumbnailSequence(graphic, 10, 0.0, 1.0, 20, 2).toList() }
        assertEquals(listOf(0, 1), audio.map { it.chunkIndex })
        assertEquals(20, audio[0].samples.size)
    }

    @Test
    fun EN10_touchAndText() {
        val engine = startedEngine("EN10")
        val (page, graphic) = engine.designWithGraphic()
        val text = engine.block.create(DesignBlockType.Text)
        engine.block.appendChild(page, text)
        engine.block.setPositionX(text, 100F)
        engine.block.setWidth(text, 50F)
        engine.block.setHeight(text, 20F)
        engine.block.replaceText(text, "Hi")
        // A real activity hosts the TextureView, so the engine's input view can be added to the
        // activity's content view.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = TextureView(activity)
        activity.setContentView(view)
        // Binding routes the view's touch events to the engine, which reports clicks through
        // onClicked.
        engine.bindTextureView(view)
        val clicked = mutableListOf<DesignBlock>()
        // Collects every clicked block, for the assertions after each tap.
        CoroutineScope(Dispatchers.Main).launch { engine.block.onClicked().collect { clicked += it } }
        idle()

        // A down and an up at the same point, 10 ms apart, followed by idle so the click and the
        // selection are processed.
        fun tap(x: Float, y: Float) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
            view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0))
            idle()
        }
        // 10,10 lands on the graphic, which is both reported as clicked and selected.
        tap(10F, 10F)
        assertEquals(listOf(graphic), clicked)
        assertEquals(listOf(graphic), engine.block.findAllSelected())

        // 110,10 lands on the text, which spans x 100 to 150. Text edit mode then adds exactly one
        // EngineInputView to the content view.
        tap(110F, 10F)
        engine.editor.setEditMode("Text")
        val content = requireNotNull(activity.findViewById<ViewGroup>(android.R.id.content))
        val inputView = (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<EngineInputView>().single()
        // Committing "!" through the input connection appends it to "Hi".
        inputView.onCreateInputConnection(EditorInfo())!!.commitText("!", 1)
        assertEquals("Hi!", engine.block.getString(text, "text/text"))

        // Editing ends and the view loses focus: a copy from the keyboard does nothing, and editing
        // again takes batch edits.
        val connection = inputView.onCreateInputConnection(EditorInfo())!!
        engine.editor.setEditMode("Transform")
        // The connection taken while editing still reports the copy action as handled after the
        // mode has left Text.
        assertTrue(connection.performContextMenuAction(android.R.id.copy))
        engine.editor.setEditMode("Text")
        // A new connection after returning to Text mode accepts beginBatchEdit.
        assertTrue(inputView.onCreateInputConnection(EditorInfo())!!.beginBatchEdit())
    }

    @Test
    fun EN11_customSourceInASecondEngine() {
        // The app adds the same source to the engine of every editor it opens.
        val custom = object : AssetSource("custom") {
            override suspend fun findAssets(query: FindAssetsQuery) =
                FindAssetsResult(listOf(Asset("c${query.page}", AssetContext(sourceId))), query.page, -1, 1)

            override suspend fun getGroups(): List<String>? = null
        }
        val first = startedEngine("EN11-first")
        first.asset.addSource(custom)
        assertEquals("c0", runBlocking { first.asset.findAssets("custom", FindAssetsQuery(perPage = 1, page = 0)) }.assets.single().id)
        // The first engine is stopped before the second one starts with the same source object.
        first.stop()

        val second = startedEngine("EN11-second")
        second.asset.addSource(custom)
        // The 5 s timeout makes a hang in the second engine's call into the reused source fail the
        // test instead of blocking it.
        val found = runBlocking { withTimeout(5_000) { second.asset.findAssets("custom", FindAssetsQuery(perPage = 1, page = 1)) } }
        assertEquals("c1", found.assets.single().id)
    }
}
