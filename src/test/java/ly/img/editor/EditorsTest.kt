/*
 * Opens the photo, video, design, apparel and postcard editors in a Robolectric ComponentActivity
 * and drives them through Compose semantics, checking the engine's blocks, exports, started
 * intents and callbacks. initEngine readies the engine before each test. stopEngine destroys the
 * activity, stops a running engine, undoes MockK mocks, clears the animation flag and empties
 * FileProvider's static cache. Most tests call behindLicenceCheck before setContent, and await and
 * waitFor poll for about five seconds while idling the main looper. designPage, graphic and
 * backgroundTrack build scenes; sheetClickables, assetCards and slide find controls by screen
 * position.
 */
package ly.img.editor

import android.app.Activity
import android.app.Application
import android.provider.MediaStore
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.click
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.performClick
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import io.mockk.coEvery
import io.mockk.mockkObject
import io.mockk.unmockkAll
import java.io.File
import kotlinx.coroutines.runBlocking
import java.nio.ByteBuffer
import ly.img.editor.base.engine.getFillColor
import ly.img.editor.base.engine.toComposeColor
import ly.img.editor.base.components.colorpicker.fillAndStrokeColors
import ly.img.editor.core.EditorScope
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.theme.EditorTheme
import ly.img.editor.core.ui.scope.EditorScope
import ly.img.editor.design.DesignUi
import ly.img.editor.featureFlag.flags.AnimationFeature
import ly.img.engine.DesignBlock
import ly.img.engine.DesignBlockType
import ly.img.engine.Engine
import ly.img.engine.FillType
import ly.img.engine.Font
import ly.img.engine.FontWeight
import ly.img.engine.TextCase
import ly.img.engine.Typeface
import ly.img.engine.GlobalScope
import ly.img.engine.EffectType
import ly.img.engine.BlurType
import ly.img.engine.ShapeType
import ly.img.engine.BlendMode
import ly.img.engine.LicenseValidationException
import ly.img.engine.MimeType
import ly.img.engine.RGBAColor
import ly.img.engine.internal.android.LicenseService
import ly.img.engine.internal.android.PlatformService
import ly.img.engine.internal.model.SessionMetadata
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The editors as their callers open them: the public entry points over the engine, behind the
 * licence check (which each test replaces for its own run), but for the licence test itself.
 */
@RunWith(RobolectricTestRunner::class)
class EditorsTest {
    /**
     * An activity-backed rule: tests read compose.activity for shadowOf and intents, and
     * stopEngine moves its scenario to DESTROYED.
     */
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun initEngine() {
        // Runs before each test, so every editor finds an initialised engine.
        Engine.init(app)
        // The engine starts once its working folder is ready; the compose rule would resume the start on
        // the thread that prepared it (not the engine's) when it still waits for it.
        runBlocking { PlatformService.prepareJob?.join() }
    }

    @After
    fun stopEngine() {
        // The editor lets go of the engine (its view models end with the activity) before it stops.
        compose.activityRule.scenario.moveToState(Lifecycle.State.DESTROYED)
        // Stops the editor's engine only while it reports running, so a test whose engine is no
        // longer running still tears down without calling stop.
        Engine.getInstance(EDITOR_ENGINE_ID).takeIf { it.isEngineRunning() }?.stop()
        // Removes the mock set by behindLicenceCheck, so a following test, the licence test among
        // them, gets the real LicenseService.
        unmockkAll()
        AnimationFeature.enabled = false
        // FileProvider keeps the folders it shares from statically, but each test has a data folder
        // of its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /**
     * Must run before setContent. The mocked unlock answers every licence with a SessionMetadata
     * built from its second and third arguments, so a licence such as "key" passes.
     */
    private fun behindLicenceCheck() {
        mockkObject(LicenseService)
        // coEvery because unlock is a suspend function; any() on all four arguments matches every
        // call.
        coEvery { LicenseService.unlock(any(), any(), any(), any()) } answers { SessionMetadata(secondArg(), thirdArg(), null) }
    }

    private val EditorScope.engine: Engine
        get() = editorContext.engine

    /** Waits for [condition], while the engine's export thread answers on the main looper. */
    private fun await(condition: () -> Boolean) {
        // 500 rounds, each a check, a looper idle and a 10 ms sleep, last at least five seconds. A
        // condition already true returns before any idling.
        repeat(500) {
            if (condition()) return
            // Runs the tasks posted to Robolectric's main looper, where the engine's answers
            // arrive, so the condition can change between checks.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        throw AssertionError("Condition still not satisfied")
    }

    private fun waitFor(matcher: SemanticsMatcher) = await {
        // Searching the unmerged tree finds a text or description even inside a merged button.
        compose.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun image(width: Int, height: Int): Uri {
        // Every call writes the same cache file, so a second image replaces the first.
        val file = File(app.cacheDir, "image.png")
        // A blank ARGB bitmap saved as lossless PNG; only its size matters, 40 x 30 in the photo
        // tests.
        file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    private fun ByteBuffer.toBitmap(): Bitmap {
        // get copies the remaining bytes and moves the buffer's position to its end, so each
        // buffer can be converted only once.
        val bytes = ByteArray(remaining()).also { get(it) }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /** A page of [width] x [height] with a solid fill, appended to [parent]. */
    private fun Engine.page(parent: DesignBlock, width: Float, height: Float): DesignBlock = block.create(DesignBlockType.Page).also {
        // Size and a colour fill are set before the page joins its parent; the new page is the
        // value returned.
        block.setWidth(it, width)
        block.setHeight(it, height)
        block.setFill(it, block.createFill(FillType.Color))
        block.appendChild(parent, it)
    }

    /** The design editor as the app opens it: its scope, over the design configuration. */
    private fun designEditor(engineConfiguration: EngineConfiguration) = compose.setContent {
        // The design configuration supplies the theme mode, the initial state and the event
        // handler passed to DesignUi.
        val configuration = EditorConfiguration.rememberForDesign()
        EditorTheme(useDarkTheme = configuration.uiMode.useDarkTheme) {
            // rememberEditorScope ties the engine configuration to this composition. DesignUi gets
            // the same scope that EditorScope provides.
            val scope = rememberEditorScope(engineConfiguration, configuration)
            EditorScope(scope) {
                DesignUi(
                    initialExternalState = configuration.initialState,
                    renderTarget = engineConfiguration.renderTarget,
                    editorScope = scope,
                    onCreate = engineConfiguration.onCreate,
                    onExport = engineConfiguration.onExport,
                    onUpload = engineConfiguration.onUpload,
                    onClose = engineConfiguration.onClose,
                    onError = engineConfiguration.onError,
                    onEvent = { state, event -> configuration.onEvent(this, state as EditorUiState, event) },
                    close = {},
                )
            }
        }
    }

    /**
     * The design editor on one page of 40 x 30, to which [fill] adds its blocks; returns the engine
     * once the editor shows.
     */
    private fun designPage(fill: suspend Engine.(page: DesignBlock) -> Unit): Engine {
        // lateinit: onCreate assigns it only once the editor runs, after designEditor has
        // returned.
        lateinit var engine: Engine
        designEditor(
            EngineConfiguration(
                license = "key",
                onCreate = { scope ->
                    engine = scope.engine
                    val stack = engine.block.create(DesignBlockType.Stack).also { engine.block.appendChild(engine.scene.create(), it) }
                    engine.fill(engine.page(stack, 40F, 30F))
                },
            ),
        )
        // Waiting for the Export button makes sure onCreate has run; reading engine earlier would
        // throw UninitializedPropertyAccessException.
        waitFor(hasContentDescription("Export"))
        return engine
    }

    /**
     * A graphic with a solid fill over the canvas below its top edge (the stand-in hits blocks in
     * view pixels), appended to [page].
     */
    private fun Engine.graphic(page: DesignBlock, name: String): DesignBlock = block.create(DesignBlockType.Graphic).also {
        block.setName(it, name)
        // At y 150 and 10,000 units square, the graphic reaches far past the 40 x 30 page, so a
        // click at the root's centre can land on it.
        block.setPositionY(it, 150F)
        block.setWidth(it, 10_000F)
        block.setHeight(it, 10_000F)
        block.setFill(it, block.createFill(FillType.Color))
        block.appendChild(page, it)
    }

    /** The background track of a video scene's [page], with a video clip of each name and length of [clips]. */
    private fun Engine.backgroundTrack(page: DesignBlock, clips: Map<String, Double> = emptyMap()): DesignBlock = block.create(DesignBlockType.Track).also { track ->
        block.appendChild(page, track)
        // Keeps the track below every other child of the page.
        block.setAlwaysOnBottom(track, true)
        // mapOf keeps insertion order, so the clips follow the map's order on the track;
        // ED7_clipTools relies on Beach coming before Forest.
        clips.forEach { (name, seconds) ->
            val clip = block.create(DesignBlockType.Graphic)
            block.setName(clip, name)
            block.appendChild(track, clip)
            block.setFill(clip, block.createFill(FillType.Video))
            block.setDuration(clip, seconds)
        }
    }

    /** Taps the canvas, where the engine selects the topmost block under the finger. */
    private fun tapCanvas() {
        // The click goes to the centre of the root; waitForIdle lets the resulting selection reach
        // the UI.
        compose.onRoot().performTouchInput { click(center) }
        compose.waitForIdle()
    }

    @Test
    fun ED1_photoEditor() {
        // Replaces the licence check before the editor starts the engine.
        behindLicenceCheck()
        val image = image(40, 30)
        var exported: ByteBuffer? = null
        // Written in onExport and read only after await sees the export.
        var rotation = 0f
        compose.setContent {
            PhotoEditor(
                engineConfiguration = EngineConfiguration(
                    license = "key",
                    onCreate = { scope -> scope.engine.scene.createFromImage(image) },
                    onExport = { scope ->
                        val page = scope.engine.scene.getPages().single()
                        rotation = scope.engine.block.getCropRotation(page)
                        exported = scope.engine.block.export(page, MimeType.PNG)
                    },
                ),
                onClose = {},
            )
        }
        // The photo's dock: crop, and turn the photo.
        waitFor(hasText("Crop"))
        compose.onNodeWithText("Crop").performClick()
        waitFor(hasText("Rotate"))
        // One Rotate press is expected to turn the crop by -π/2.
        compose.onNodeWithText("Rotate").performClick()
        compose.onNodeWithContentDescription("Export").performClick()
        // The export answers on the main looper, which await keeps idling.
        await { exported != null }

        assertEquals(-Math.PI / 2, rotation.toDouble(), 1e-6)
        val bitmap = exported!!.toBitmap()
        // The exported page keeps the source image's 40 x 30.
        assertEquals(40 to 30, bitmap.width to bitmap.height)
    }

    @Test
    fun ED2_videoEditor() {
        behindLicenceCheck()
        // The videoExportStatus of every event's resulting state is appended here, tracing the
        // export from start to dialog close.
        val statuses = mutableListOf<VideoExportStatus>()
        var exportedScene = false
        compose.setContent {
            VideoEditor(
                engineConfiguration = EngineConfiguration(
                    license = "key",
                    onCreate = { scope ->
                        val engine = scope.engine
                        engine.scene.createForVideo()
                        val page = engine.scene.getPages().single()
                        engine.block.setWidth(page, 32F)
                        engine.block.setHeight(page, 18F)
                        engine.block.setDuration(page, 1.0)
                        engine.backgroundTrack(page, mapOf("Beach" to 1.0))
                    },
                    onExport = { exportedScene = true },
                ),
                configuration = EditorConfiguration.rememberForVideo(
                    onEvent = { state, event ->
                        EditorDefaults.onEvent(editorContext.activity, state, event).also { statuses += it.videoExportStatus }
                    },
                ),
                onClose = {},
            )
        }
        // The timeline shows the clip.
        waitFor(hasText("Beach"))
        compose.onNodeWithContentDescription("Export").performClick()
        // The success text shows once the export has finished.
        waitFor(hasText("Video exported"))

        // The progress climbs to the end before the video is there; then the caller's onExport runs.
        val progress = statuses.filterIsInstance<VideoExportStatus.Loading>().map { it.progress }
        // Progress begins at 0 and ends at 1. Comparing the list with its sorted copy proves it
        // never went down: 0, 0.4, 0.4, 1 passes, but 0, 0.6, 0.3, 1 does not.
        assertEquals(0F, progress.first())
        assertEquals(1F, progress.last())
        assertEquals(progress.sorted(), progress)
        // The newest status so far is the success, carrying an MP4 file that is not empty.
        val success = statuses.last() as VideoExportStatus.Success
        assertEquals("video/mp4", success.mimeType)
        assertTrue(success.file.length() > 0)
        // The caller's onExport is checked separately from the dialog.
        await { exportedScene }

        // Share hands the video to another app; dismiss closes the dialog.
        compose.onNodeWithText("Export").performClick()
        // The started activity is a chooser; the share intent itself sits in its EXTRA_INTENT.
        val chooser = shadowOf(compose.activity).nextStartedActivity
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND to "video/mp4", share.action to share.type)
        // The video is shared as a content uri, not a file path.
        assertEquals("content", share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.scheme)
        compose.onNodeWithText("Dismiss").performClick()
        compose.waitForIdle()
        // After Dismiss the newest status is Idle, and no success text is left.
        assertEquals(VideoExportStatus.Idle, statuses.last())
        assertEquals(0, compose.onAllNodes(hasText("Video exported")).fetchSemanticsNodes().size)
    }

    @Test
    fun ED3_designEditor() {
        behindLicenceCheck()
        var exported: List<ByteBuffer>? = null
        // Two 40 x 30 pages on a stack; onExport renders every page to PNG.
        val engineConfiguration = EngineConfiguration(
            license = "key",
            onCreate = { scope ->
                val engine = scope.engine
                val scene = engine.scene.create()
                val stack = engine.block.create(DesignBlockType.Stack).also { engine.block.appendChild(scene, it) }
                engine.page(stack, 40F, 30F)
                engine.page(stack, 40F, 30F)
            },
            onExport = { scope -> exported = scope.engine.scene.getPages().map { scope.engine.block.export(it, MimeType.PNG) } },
        )
        designEditor(engineConfiguration)
        // The pages view: both pages, and a copy of the one that the editor shows.
        waitFor(hasContentDescription("Toggle pages mode"))
        compose.onNodeWithContentDescription("Toggle pages mode").performClick()
        // The pages view shows the text 2, and 3 after Duplicate.
        waitFor(hasText("2"))
        compose.onNodeWithText("Duplicate").performClick()
        waitFor(hasText("3"))
        compose.onNodeWithContentDescription("Toggle pages mode").performClick()
        compose.onNodeWithContentDescription("Export").performClick()
        await { exported != null }

        // All three exports, the copy included, decode to 40 x 30.
        assertEquals(listOf(40 to 30, 40 to 30, 40 to 30), exported!!.map { it.toBitmap().let { bitmap -> bitmap.width to bitmap.height } })
    }

    @Test
    fun ED4_apparelEditor() {
        behindLicenceCheck()
        // Starts non-null, so await closed == null waits for onClose to report a close without
        // error.
        var closed: Throwable? = IllegalStateException("open")
        var closedBySystem: Boolean? = null
        compose.setContent {
            ApparelEditor(
                engineConfiguration = EngineConfiguration(
                    license = "key",
                    onCreate = { scope -> scope.engine.page(scope.engine.scene.create(), 40F, 50F) },
                    onClose = { _, systemEvent -> closedBySystem = systemEvent },
                ),
                onClose = { closed = it },
            )
        }
        waitFor(hasContentDescription("Close"))
        compose.onNodeWithContentDescription("Close").performClick()
        await { closed == null }
        // The engine configuration's onClose got false: the close came from the button, not from
        // the system.
        assertEquals(false, closedBySystem)
    }

    @Test
    fun ED5_postcardEditor() {
        behindLicenceCheck()
        // -1 until onCreate stores the blocks.
        var accent: DesignBlock = -1
        var message: DesignBlock = -1
        lateinit var engine: Engine
        compose.setContent {
            PostcardEditor(
                engineConfiguration = EngineConfiguration(
                    license = "key",
                    onCreate = { scope ->
                        engine = scope.engine
                        val scene = engine.scene.create()
                        val stack = engine.block.create(DesignBlockType.Stack).also { engine.block.appendChild(scene, it) }
                        val design = engine.page(stack, 40F, 30F)
                        accent = engine.block.create(DesignBlockType.Graphic)
                        engine.block.setName(accent, "Accent")
                        engine.block.setFill(accent, engine.block.createFill(FillType.Color))
                        engine.block.setColor(engine.block.getFill(accent), "fill/color/value", RGBAColor(1F, 0F, 0F, 1F))
                        engine.block.appendChild(design, accent)
                        val back = engine.page(stack, 40F, 30F)
                        message = engine.block.create(DesignBlockType.Text)
                        engine.block.setAlwaysOnTop(message, true)
                        engine.block.setFill(message, engine.block.createFill(FillType.Color))
                        engine.block.appendChild(back, message)
                        engine.block.setTextFontSize(message, 14F)
                        engine.addDefaultAssetSources()
                    },
                ),
                onClose = {},
            )
        }
        // The design page: its template colour, set from the palette.
        waitFor(hasText("Colors"))
        compose.onNodeWithText("Colors").performClick()
        waitFor(hasText("Accent"))
        // The palette is found by geometry: among all clickables, the leftmost one whose top lies
        // below the Accent header.
        val header = compose.onNodeWithText("Accent").fetchSemanticsNode().boundsInRoot
        val palette = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .withIndex().filter { it.value.boundsInRoot.top > header.bottom }.minBy { it.value.boundsInRoot.left }
        // palette.index points into the same node list fetched again, so it picks the same
        // clickable while the screen is unchanged.
        compose.onAllNodes(hasClickAction())[palette.index].performClick()
        compose.waitForIdle()
        // The first palette colour must replace the red set in onCreate.
        assertEquals(Color(0xFF4A67FF), engine.getFillColor(accent))
        compose.onNodeWithContentDescription("Close").performClick()

        // The message page: its size.
        compose.onNodeWithText("Next").performClick()
        // Next moved to the message page, where the Size tool acts on the text.
        waitFor(hasText("Size"))
        compose.onNodeWithText("Size").performClick()
        waitFor(hasContentDescription("LARGE"))
        // LARGE raises the font size from 14 to 22.
        compose.onNodeWithContentDescription("LARGE").performClick()
        compose.waitForIdle()
        assertEquals(listOf(22F), engine.block.getTextFontSizes(message))
        compose.onNodeWithContentDescription("Close").performClick()

        // Its font: the sheet lists the typefaces of the text assets.
        compose.onNodeWithText("Font").performClick()
        // The Font sheet lists Poppins, a typeface of the default text assets.
        waitFor(hasText("Poppins"))
    }

    /** The button of the inspector bar (which scrolls) or of a sheet with [text]. */
    private fun click(text: String) {
        // Scrolls the button into view before clicking it, since the inspector bar can leave it
        // off screen, then lets the change settle.
        compose.onNodeWithText(text).performScrollTo().performClick()
        compose.waitForIdle()
    }

    /** Closes the sheet with its close button (the navigation bar has one too). */
    private fun closeSheet() {
        // The sheet's close button is the last node described as Close.
        compose.onAllNodesWithContentDescription("Close").onLast().performClick()
        compose.waitForIdle()
    }

    /** A text that is no button's. */
    private fun label(text: String) = hasText(text) and !hasClickAction()

    /**
     * The clickable nodes of the sheet with the title [sheet], below the text [above] and above the text
     * [below] (when given), from left to right.
     */
    private fun sheetClickables(sheet: String, above: String = sheet, below: String? = null): List<SemanticsNodeInteraction> {
        // Unclipped positions: the rows below the end of a sheet lie beyond its bounds.
        val top = compose.onNode(label(above)).fetchSemanticsNode().positionInRoot.y
        // Without [below] there is no lower limit.
        val bottom = below?.let { compose.onNode(label(it)).fetchSemanticsNode().positionInRoot.y } ?: Float.MAX_VALUE
        // Clickables with an ancestor that has a child labelled [sheet], which is that sheet's
        // container.
        val nodes = compose.onAllNodes(hasClickAction() and hasAnyAncestor(hasAnyChild(label(sheet))))
        // Keeps nodes strictly between the two labels' y positions, ordered by x. The indices from
        // fetchSemanticsNodes address the same list in nodes. For example,
        // sheetClickables("Filter") takes every clickable below the Filter title.
        return nodes.fetchSemanticsNodes().withIndex()
            .filter { it.value.positionInRoot.y > top && it.value.positionInRoot.y < bottom }
            .sortedBy { it.value.positionInRoot.x }
            .map { nodes[it.index] }
    }

    /** The asset cards (thumbnails) that the library shows, from the top left. */
    private fun assetCards(): List<SemanticsNodeInteraction> {
        // hasText("", substring = true) matches every node that has any text, so its negation
        // keeps only cards without text, the thumbnails.
        val nodes = compose.onAllNodes(hasClickAction() and hasAnyAncestor(hasTestTag("LibrarySectionColumn")) and !hasText("", substring = true))
        // Ordered by y, then x, so index 0 is the top-left card.
        return nodes.fetchSemanticsNodes().withIndex()
            .sortedWith(compareBy({ it.value.positionInRoot.y }, { it.value.positionInRoot.x }))
            .map { nodes[it.index] }
    }

    /** The image that the fill of [block] shows. */
    private fun Engine.imageOf(block: DesignBlock) = this.block.getString(this.block.getFill(block), "fill/image/imageFileURI")

    @Test
    fun ED6_assetLibrary() {
        behindLicenceCheck()
        lateinit var engine: Engine
        var photo: DesignBlock = -1
        compose.setContent {
            ApparelEditor(
                engineConfiguration = EngineConfiguration(
                    license = "key",
                    onCreate = { scope ->
                        engine = scope.engine
                        val page = engine.page(engine.scene.create(), 40F, 50F)
                        photo = engine.graphic(page, "Photo")
                        engine.block.setFill(photo, engine.block.createFill(FillType.Image))
                        engine.addDefaultAssetSources()
                    },
                ),
                onClose = {},
            )
        }
        // Children of the page other than the photo, in child order, so each new addition shows up
        // at the end.
        fun added() = engine.block.getChildren(engine.scene.getPages().single()).filter { it != photo }
        // Limited to the navigation bar, so a text with the same name elsewhere is not matched.
        val libraryTab = { tab: String -> compose.onNode(hasText(tab) and hasAnyAncestor(hasTestTag("LibraryNavigationBar"))) }

        // The library's categories: the stickers, searched for a smile, which is added to the page.
        waitFor(hasContentDescription("Library"))
        compose.onNodeWithContentDescription("Library").performClick()
        waitFor(hasTestTag("LibraryNavigationBar"))
        libraryTab("Stickers").performClick()
        waitFor(hasText("Doodle"))
        // Before the search, the stickers show more than one card.
        assertTrue(assetCards().size > 1)
        compose.onNodeWithContentDescription("Search").performClick()
        compose.onNodeWithTag("LibrarySearchField").performTextInput("smile")
        compose.onNodeWithTag("LibrarySearchField").performImeAction()
        // The smile search narrows the cards to one, and clicking it adds a sticker to the page.
        await { assetCards().size == 1 }
        assetCards().single().performClick()
        await { added().size == 1 }
        val sticker = added().single()
        // The added block's kind is sticker, and its image is the emoji-smile asset.
        assertEquals("sticker", engine.block.getKind(sticker))
        assertTrue(engine.imageOf(sticker).endsWith("/ly.img.sticker/emoji-smile.png"))

        // Drill down from the elements into the images, and add the second one.
        compose.onNodeWithContentDescription("Library").performClick()
        waitFor(hasText("Images") and hasAnyAncestor(hasTestTag("LibrarySectionColumn")))
        // Clicking 2 leads into the images; the two Back buttons show the list is now two levels
        // deep.
        compose.onNode(hasText("2") and hasClickAction()).performClick()
        waitFor(hasText("Gallery"))
        assertEquals(2, compose.onAllNodesWithContentDescription("Back").fetchSemanticsNodes().size)
        // The second card in top-left order adds forest.png.
        assetCards()[1].performClick()
        await { added().size == 2 }
        assertTrue(engine.imageOf(added()[1]).endsWith("/ly.img.image/forest.png"))

        // Replace the photo's image with the first of the library.
        tapCanvas()
        click("Replace")
        waitFor(hasTestTag("LibrarySectionColumn"))
        // The replace library shows two cards; the first sets the photo's image to sunset.png.
        await { assetCards().size == 2 }
        assetCards()[0].performClick()
        await { engine.imageOf(photo).endsWith("/ly.img.image/sunset.png") }

        // A text of the library comes in the typeface of its asset, which the format sheet shows.
        engine.block.setSelected(photo, false)
        // After the photo is deselected, the Library button shows again.
        waitFor(hasContentDescription("Library"))
        compose.onNodeWithContentDescription("Library").performClick()
        waitFor(hasTestTag("LibraryNavigationBar"))
        libraryTab("Text").performClick()
        waitFor(hasText("Title"))
        compose.onNodeWithText("Title").performClick()
        await { added().size == 3 }
        // The third addition is the text. Once selected, its Format sheet shows its typeface,
        // Poppins.
        engine.block.select(added()[2])
        click("Format")
        waitFor(hasText("Poppins"))
    }

    @Test
    fun ED6_uploadAndCameras() {
        behindLicenceCheck()
        lateinit var engine: Engine
        var track: DesignBlock = -1
        val uploads = mutableListOf<String>()
        // The video editor here has an empty background track. onUpload records the source id of
        // every upload and hands the asset back unchanged.
        compose.setContent {
            VideoEditor(
                engineConfiguration = EngineConfiguration(
                    license = "key",
                    onCreate = { scope ->
                        engine = scope.engine
                        engine.scene.createForVideo()
                        val page = engine.scene.getPages().single()
                        track = engine.backgroundTrack(page)
                        engine.addDefaultAssetSources()
                    },
                    onUpload = { _, asset, sourceType -> asset.also { uploads += sourceType.sourceId } },
                ),
                onClose = {},
            )
        }
        val activity = shadowOf(compose.activity)
        // The video file uri of each clip on the background track, in track order.
        fun clipVideos() = engine.block.getChildren(track).map { engine.block.getString(engine.block.getFill(it), "fill/video/fileURI") }

        // A video from the system's picker becomes a clip, through the app's onUpload.
        waitFor(hasText("Gallery"))
        click("Gallery")
        val pick = activity.nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT to "video/*", pick.intent.action to pick.intent.type)
        val picked = Uri.fromFile(File(app.cacheDir, "picked.mp4").apply { writeBytes(ByteArray(16)) })
        // Answers the picker with the picked file's uri as its data.
        activity.receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        await { clipVideos() == listOf(picked.toString()) }
        // Exactly one upload went through onUpload, from the video upload source.
        assertEquals(listOf("ly.img.video.upload"), uploads)

        // The system camera records into a file of the editor's own, which becomes the next clip.
        compose.onAllNodesWithText("Camera")[0].performClick()
        compose.waitForIdle()
        // The first Camera entry starts the system camera.
        val capture = activity.nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.action)
        // The editor chose the output uri itself. The result carries no data, and the new clip
        // must use that uri.
        val recorded = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        activity.receiveResult(capture.intent, Activity.RESULT_OK, null)
        await { clipVideos() == listOf(picked.toString(), recorded.toString()) }

        // The camera library's capture brings no recording here: nothing is added.
        compose.onAllNodesWithText("Camera")[1].performClick()
        compose.waitForIdle()
        // The second Camera entry starts the camera library's action; a result without data adds
        // no clip, so two clips stay.
        val camera = activity.nextStartedActivityForResult
        assertEquals("ly.img.camera.CAPTURE_VIDEO", camera.intent.action)
        activity.receiveResult(camera.intent, Activity.RESULT_OK, null)
        compose.waitForIdle()
        assertEquals(2, clipVideos().size)
    }

    @Test
    fun ED7_fillStrokeLayerDuplicateDelete() {
        behindLicenceCheck()
        var page: DesignBlock = -1
        // A rectangle graphic on a design page.
        val engine = designPage {
            page = it
            graphic(page, "Art").also { block.setShape(it, block.createShape(ShapeType.Rect)) }
        }
        tapCanvas()
        // The tap selected the art, which all later tools act on.
        val art = engine.block.findAllSelected().single()

        // Fill: the first colour of the palette (after "none"); stroke: on, in the second colour.
        click("Fill & stroke")
        waitFor(hasText("Stroke"))
        // Index 0 of the Fill row is none, so [1] is fillAndStrokeColors[0]. In the Stroke row,
        // [2] turns the stroke on in fillAndStrokeColors[1].
        sheetClickables("Fill & stroke", "Fill", "Stroke")[1].performClick()
        sheetClickables("Fill & stroke", "Stroke")[2].performScrollTo().performClick()
        compose.waitForIdle()
        assertEquals(fillAndStrokeColors[0], engine.getFillColor(art))
        assertTrue(engine.block.isStrokeEnabled(art))
        assertEquals(fillAndStrokeColors[1], engine.block.getStrokeColor(art).toComposeColor())
        closeSheet()

        // Layer: opacity and blend mode.
        click("Layer")
        waitFor(hasText("Blend Mode"))
        // onNode requires a single slider, the opacity, which is set to 0.5 through its semantics
        // action.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).performSemanticsAction(SemanticsActions.SetProgress) { it(0.5F) }
        // Normal, the current blend mode, opens the choices, where Multiply is picked.
        click("Normal")
        click("Multiply")
        assertEquals(0.5F, engine.block.getOpacity(art), 1e-3F)
        assertEquals(BlendMode.MULTIPLY, engine.block.getBlendMode(art))
        closeSheet()

        // Duplicate leaves two children; Delete then removes the copy, and only the art is left.
        click("Duplicate")
        assertEquals(2, engine.block.getChildren(page).size)
        click("Delete")
        assertEquals(listOf(art), engine.block.getChildren(page))
    }

    /** Moves the slider of a sheet with [label] (the first when null) to [value]. */
    private fun slide(value: Float, label: String? = null) {
        // Every node with a SetProgress action counts as a slider.
        val sliders = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
        // With a label, takes the first slider whose y lies below that label; without one, the
        // first slider. The value uses the slider's own units, such as 40 for font size or 10 for
        // degrees.
        val index = label?.let { text ->
            val y = compose.onNode(label(text)).fetchSemanticsNode().positionInRoot.y
            sliders.fetchSemanticsNodes().indexOfFirst { it.positionInRoot.y > y }
        } ?: 0
        // Scrolled into view before the value is set.
        sliders[index].performScrollTo().performSemanticsAction(SemanticsActions.SetProgress) { it(value) }
        compose.waitForIdle()
    }

    @Test
    fun ED7_formatText() {
        behindLicenceCheck()
        var text: DesignBlock = -1
        val engine = designPage { page ->
            text = block.create(DesignBlockType.Text).also {
                block.replaceText(it, "Hello")
                block.setPositionY(it, 150F)
                block.setWidth(it, 10_000F)
                block.setHeight(it, 10_000F)
                // Normal and bold fonts of one typeface, so the weight can switch to bold.
                val fonts = listOf(FontWeight.NORMAL, FontWeight.BOLD).map { weight -> Font(Uri.parse("file:///sans-${weight.value}.ttf"), "Sans", weight) }
                block.setTypeface(it, Typeface("Sans", fonts))
                block.appendChild(page, it)
            }
        }
        tapCanvas()
        click("Format")
        waitFor(hasText("Font Size"))
        // Font size 40, set with the slider under its label.
        slide(40F, "Font Size")
        // Bold is the first of the toggles; the weight link follows it.
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ToggleableState))[0].performClick()
        waitFor(hasText("Bold"))
        // Right alignment and uppercase, each scrolled into view first.
        compose.onNodeWithContentDescription("Right").performScrollTo().performClick()
        compose.onNodeWithContentDescription("Uppercase").performScrollTo().performClick()
        compose.waitForIdle()
        // The getters return one entry per text run, and a single run is expected.
        assertEquals(listOf(40F), engine.block.getTextFontSizes(text))
        assertEquals(listOf(FontWeight.BOLD), engine.block.getTextFontWeights(text))
        assertEquals("Right", engine.block.getEnum(text, "text/horizontalAlignment"))
        assertEquals(listOf(TextCase.UPPER_CASE), engine.block.getTextCases(text))
    }

    @Test
    fun ED7_groups() {
        behindLicenceCheck()
        var group: DesignBlock = -1
        // Front is appended after Back, so it lies on top.
        val engine = designPage { page ->
            group = block.group(listOf(graphic(page, "Back"), graphic(page, "Front")))
        }
        // A tap selects the topmost graphic of the group; from there the group, and back into it.
        tapCanvas()
        assertEquals("Front", engine.block.getName(engine.block.findAllSelected().single()))
        click("Select group")
        assertEquals(listOf(group), engine.block.findAllSelected())
        click("Enter group")
        // Entering the group selects Back.
        assertEquals("Back", engine.block.getName(engine.block.findAllSelected().single()))
    }

    @Test
    fun ED7_cropAdjustmentsFiltersEffectsBlur() {
        behindLicenceCheck()
        var photo: DesignBlock = -1
        val engine = designPage { page ->
            photo = graphic(page, "Photo")
            block.setFill(photo, block.createFill(FillType.Image))
            addDefaultAssetSources()
        }
        tapCanvas()
        // The photo's single effect of the given type; single throws when there is none or more
        // than one.
        fun effect(type: EffectType) = engine.block.getEffects(photo).single { engine.block.getType(it) == type.key }

        // Crop: straightened, then reset.
        click("Crop")
        waitFor(hasText("Straighten"))
        // 10 on the slider means degrees, and the engine stores radians: 10° ≈ 0.1745.
        slide(10F, "Straighten")
        assertEquals(Math.toRadians(10.0).toFloat(), engine.block.getCropRotation(photo), 1e-4F)
        // Reset brings the rotation back to 0.
        click("Reset")
        assertEquals(0F, engine.block.getCropRotation(photo))
        closeSheet()

        click("Adjustments")
        waitFor(hasText("Brightness"))
        // Brightness 0.5, read back from the adjustments effect's brightness property.
        slide(0.5F, "Brightness")
        assertEquals(0.5F, engine.block.getFloat(effect(EffectType.Adjustments), "${EffectType.Adjustments.key}/brightness"), 1e-3F)
        closeSheet()

        // The filters: none, the duotone, the LUT.
        click("Filter")
        await { sheetClickables("Filter").size == 3 }
        // Index 2 is the LUT, whose file ends in warm-lut.png.
        sheetClickables("Filter")[2].performClick()
        compose.waitForIdle()
        assertTrue(engine.block.getString(effect(EffectType.LutFilter), "effect/lut_filter/lutFileURI").endsWith("/warm-lut.png"))
        closeSheet()

        // The effects: none, pixelize, vignette; then the pixelize's properties.
        click("Effect")
        await { sheetClickables("Effect").size == 3 }
        // Index 1 adds pixelize. The last clickable opens its properties, where the first slider
        // sets the horizontal pixel size to 20.
        sheetClickables("Effect")[1].performClick()
        compose.waitForIdle()
        val pixelize = effect(EffectType.Pixelize)
        sheetClickables("Effect").last().performClick()
        waitFor(hasText("Horizontal Pixel Size", substring = true, ignoreCase = true))
        slide(20F)
        assertEquals(20, engine.block.getInt(pixelize, "${EffectType.Pixelize.key}/horizontalPixelSize"))
        closeSheet()

        click("Blur")
        await { sheetClickables("Blur").size == 3 }
        // Index 1 enables a uniform blur. The last clickable opens its intensity slider, which is
        // set to 0.25.
        sheetClickables("Blur")[1].performClick()
        compose.waitForIdle()
        assertTrue(engine.block.isBlurEnabled(photo))
        val blur = engine.block.getBlur(photo)
        assertEquals(BlurType.Uniform.key, engine.block.getType(blur))
        sheetClickables("Blur").last().performClick()
        compose.waitForIdle()
        slide(0.25F)
        assertEquals(0.25F, engine.block.getFloat(blur, "${BlurType.Uniform.key}/intensity"), 1e-3F)
    }

    @Test
    fun ED7_clipTools() {
        behindLicenceCheck()
        // The animation button shows while its feature is switched on (in the debug menu).
        AnimationFeature.enabled = true
        lateinit var engine: Engine
        var page: DesignBlock = -1
        var track: DesignBlock = -1
        // A 4 s page with the playhead at 1 s and two 2-second clips, Beach then Forest.
        compose.setContent {
            VideoEditor(
                engineConfiguration = EngineConfiguration(
                    license = "key",
                    onCreate = { scope ->
                        engine = scope.engine
                        engine.scene.createForVideo()
                        page = engine.scene.getPages().single()
                        engine.block.setDuration(page, 4.0)
                        engine.block.setPlaybackTime(page, 1.0)
                        track = engine.backgroundTrack(page, mapOf("Beach" to 2.0, "Forest" to 2.0))
                    },
                ),
                onClose = {},
            )
        }
        waitFor(hasText("Beach"))
        compose.onNodeWithText("Beach").performClick()
        compose.waitForIdle()
        // The tap on Beach's label selects that clip.
        val beach = engine.block.findAllSelected().single()
        fun names() = engine.block.getChildren(track).map { engine.block.getName(it) }

        click("Volume")
        // Volume 0.5 on the selected clip.
        slide(0.5F)
        assertEquals(0.5F, engine.block.getVolume(beach), 1e-3F)
        closeSheet()

        click("Animation")
        // Only checks that the animation sheet opens.
        waitFor(label("Animation"))
        closeSheet()

        // As overlay, the clip leaves the background track for the page; as clip, it comes back at its end.
        click("As overlay")
        assertEquals(listOf("Forest"), names())
        assertEquals(page, engine.block.getParent(beach))
        click("As clip")
        assertEquals(listOf("Forest", "Beach"), names())

        // Reorder: the first clip, held and dragged past the second.
        compose.onAllNodesWithText("Reorder")[1].performScrollTo().performClick()
        waitFor(label("Reorder"))
        // The scrollable row of thumbnails inside the sheet labelled Reorder.
        val thumbnails = compose.onNode(hasAnyAncestor(hasAnyChild(label("Reorder"))) and SemanticsMatcher.keyIsDefined(SemanticsActions.ScrollToIndex))
        // The press is held 100 ms past the long-press timeout, then ten moves of 10 px carry the
        // first thumbnail 100 px to the right.
        thumbnails.onChildren()[0].performTouchInput {
            down(center)
            advanceEventTime(viewConfiguration.longPressTimeoutMillis + 100)
            repeat(10) { moveBy(Offset(10F, 0F)) }
            up()
        }
        compose.waitForIdle()
        // Beach is first again.
        assertEquals(listOf("Beach", "Forest"), names())
        closeSheet()

        // Split at the playhead (1 s): the clip ends there, its copy plays on from there.
        assertEquals(listOf(beach), engine.block.findAllSelected())
        // Beach is still selected, so Split acts on it.
        click("Split")
        assertEquals(listOf("Beach", "Beach", "Forest"), names())
        val (first, second) = engine.block.getChildren(track)
        // Beach spans 0–2 s with the playhead at 1 s, so both halves last 1 s, and the copy's fill
        // starts 1 s into the video.
        assertEquals(listOf(1.0, 1.0), listOf(engine.block.getDuration(first), engine.block.getDuration(second)))
        assertEquals(1.0, engine.block.getTrimOffset(engine.block.getFill(second)), 1e-6)
    }

    @Test
    fun ED8_canvasMenu() {
        behindLicenceCheck()
        var page: DesignBlock = -1
        val engine = designPage {
            page = it
            graphic(page, "Back")
            graphic(page, "Front")
        }
        fun names() = engine.block.getChildren(page).map { engine.block.getName(it) }
        tapCanvas()
        // The tap selects Front, the topmost graphic, and the canvas menu appears.
        waitFor(hasContentDescription("Send backward"))

        // Front is already on top, so Bring forward is disabled.
        compose.onNodeWithContentDescription("Bring forward").assertIsNotEnabled()
        compose.onNodeWithContentDescription("Send backward").performClick()
        compose.waitForIdle()
        // Send backward swaps the two graphics, and Bring forward swaps them back.
        assertEquals(listOf("Front", "Back"), names())
        compose.onNodeWithContentDescription("Bring forward").performClick()
        compose.waitForIdle()
        assertEquals(listOf("Back", "Front"), names())
        compose.onNodeWithContentDescription("Duplicate").performClick()
        compose.waitForIdle()
        // Duplicate appends a copy at the end and selects it. Delete removes it, after which its
        // block id is no longer valid.
        assertEquals(listOf("Back", "Front", "Front"), names())
        val copy = engine.block.getChildren(page).last()
        assertEquals(listOf(copy), engine.block.findAllSelected())
        compose.onNodeWithContentDescription("Delete").performClick()
        compose.waitForIdle()
        assertEquals(listOf("Back", "Front"), names())
        assertFalse(engine.block.isValid(copy))
    }

    @Test
    fun ED9_navigationBar() {
        behindLicenceCheck()
        lateinit var engine: Engine
        val pages = mutableListOf<DesignBlock>()
        var exported = false
        // Two pages on a stack, each holding one Art graphic.
        compose.setContent {
            PostcardEditor(
                engineConfiguration = EngineConfiguration(
                    license = "key",
                    onCreate = { scope ->
                        engine = scope.engine
                        val stack = engine.block.create(DesignBlockType.Stack).also { engine.block.appendChild(engine.scene.create(), it) }
                        repeat(2) { pages += engine.page(stack, 40F, 30F).also { page -> engine.graphic(page, "Art") } }
                    },
                    onExport = { exported = true },
                ),
                onClose = {},
            )
        }
        waitFor(hasText("Next"))
        val previous = compose.onNodeWithText("Previous")
        val next = compose.onNodeWithText("Next")
        // On the first page there is no page to go back to.
        previous.assertIsNotEnabled()
        // The scene that onCreate built is where the history starts.
        compose.onNodeWithContentDescription("Undo").assertIsNotEnabled()

        // Page forward and back: each button is enabled where there is a page to go to.
        next.performClick()
        compose.waitForIdle()
        assertEquals(pages[1], engine.scene.getCurrentPage())
        previous.assertIsEnabled()
        // On the last page Next is disabled.
        next.assertIsNotEnabled()
        previous.performClick()
        compose.waitForIdle()
        assertEquals(pages[0], engine.scene.getCurrentPage())
        previous.assertIsNotEnabled()

        // Clear all empties the pages, undo brings their content back, redo clears it again.
        fun contents() = pages.map { engine.block.getChildren(it).size }
        // Remove empties both pages, each going from 1 child to 0. One Undo restores them and
        // leaves nothing to undo; one Redo clears them again and leaves nothing to redo.
        compose.onNodeWithContentDescription("Remove").performClick()
        compose.waitForIdle()
        assertEquals(listOf(0, 0), contents())
        compose.onNodeWithContentDescription("Undo").performClick()
        compose.waitForIdle()
        assertEquals(listOf(1, 1), contents())
        compose.onNodeWithContentDescription("Undo").assertIsNotEnabled()
        compose.onNodeWithContentDescription("Redo").performClick()
        compose.waitForIdle()
        assertEquals(listOf(0, 0), contents())
        compose.onNodeWithContentDescription("Redo").assertIsNotEnabled()

        compose.onNodeWithContentDescription("Export").performClick()
        // Export must reach onExport.
        await { exported }
    }

    @Test
    fun ED9_previewModeAndClose() {
        behindLicenceCheck()
        lateinit var engine: Engine
        var closed: Throwable? = IllegalStateException("open")
        compose.setContent {
            PhotoEditor(
                engineConfiguration = EngineConfiguration(
                    license = "key",
                    onCreate = { scope -> engine = scope.engine.also { it.scene.createFromImage(image(40, 30)) } },
                ),
                onClose = { closed = it },
            )
        }
        // The preview lets nothing be selected, until it is toggled off.
        waitFor(hasContentDescription("Toggle preview mode"))
        // The select scope before preview, compared after preview is toggled off.
        val select = engine.editor.getGlobalScope("editor/select")
        compose.onNodeWithContentDescription("Toggle preview mode").performClick()
        compose.waitForIdle()
        assertEquals(GlobalScope.DENY, engine.editor.getGlobalScope("editor/select"))
        compose.onNodeWithContentDescription("Toggle preview mode").performClick()
        compose.waitForIdle()
        assertEquals(select, engine.editor.getGlobalScope("editor/select"))
        // The restored value differs from DENY, so the equality above cannot pass by chance.
        assertTrue(select != GlobalScope.DENY)

        compose.onNodeWithContentDescription("Close").performClick()
        await { closed == null }
    }

    @Test
    fun videoExportDialogEndsWithCancelOrError() {
        // Calls EditorDefaults.onEvent directly with a state at half progress; no editor, engine
        // or licence is involved.
        val loading = EditorUiState(VideoExportStatus.Loading(0.5F))
        val activity = compose.activity
        // A cancelled export closes its dialog; a failed one shows the error until it is dismissed.
        assertEquals(VideoExportStatus.Idle, EditorDefaults.onEvent(activity, loading, EditorEvent.Export.Cancel()).videoExportStatus)
        // The error state feeds the next call, so Dismiss is tested starting from Error.
        val failed = EditorDefaults.onEvent(activity, loading, ShowVideoExportErrorEvent)
        assertEquals(VideoExportStatus.Error, failed.videoExportStatus)
        assertEquals(VideoExportStatus.Idle, EditorDefaults.onEvent(activity, failed, DismissVideoExportEvent).videoExportStatus)
    }

    @Test
    fun ED11_licence() {
        // The real check: the engine refuses the licence, onError gets it and the editor closes with it.
        var error: Throwable? = null
        var closed: Throwable? = null
        // A 128-character licence checked by the real LicenseService, since this test installs no
        // mock; onCreate must never run when the licence is refused.
        compose.setContent {
            PhotoEditor(
                engineConfiguration = EngineConfiguration(
                    license = "x".repeat(128),
                    onCreate = { throw AssertionError("The scene loads behind the licence check") },
                    onError = { _, throwable -> error = throwable },
                ),
                onClose = { closed = it },
            )
        }
        // Waits until onClose receives a throwable.
        await { closed != null }
        assertTrue("$error", error is LicenseValidationException)
        // onClose gets the very throwable that onError received.
        assertSame(error, closed)
    }
}
