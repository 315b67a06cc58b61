package net.dallarex.bam.app

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import net.dallarex.bam.io
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = PHONE)
class LibraryTest {
    @get:Rule
    val compose = appComposeRule()
    private val app = AppHarness()

    @After
    fun close() = app.close()

    /** The album Trips of Ann's team Crew, newest first: Memo, Site, Photo, Clip, Song, Doc, then Note 24 to Note 0. */
    private fun album(): String {
        val ann = app.account("ann@example.org", subscriber = true)
        val trips = app.album(ann, app.team(ann, "Crew"), "Trips")
        repeat(25) { app.content(ann, trips, "text", "Note $it") }
        app.content(ann, trips, "file", "Doc", "%PDF-1.4", "application/pdf")
        app.content(ann, trips, "audio", "Song", mime = "audio/wav", bytes = wav())
        app.content(ann, trips, "video", "Clip", "....ftypisom", "video/mp4")
        app.content(ann, trips, "image", "Photo", mime = "image/png", bytes = png(PHOTO))
        app.content(ann, trips, "url", "Site", app.server.baseUrl + "/paywall")
        app.content(ann, trips, "text", "Memo", "Memo body")
        io { app.repository.login("ann@example.org", AppHarness.PASSWORD) }
        app.launch()
        compose.click("Crew")
        compose.click("Trips")
        compose.awaitText("Memo")
        return ann
    }

    /** The colour of the Photo's pixels, which nothing else on the screen has. */
    private val PHOTO = android.graphics.Color.rgb(255, 0, 255)

    /** Whether the Photo is drawn on the screen (a window can't be drawn while a layer of it is drawn through a render node). */
    private fun photoShown() = runCatching { PHOTO in app.screen() }.getOrDefault(false)

    /** Sets the filter panel's Links box to [state] and applies the filter, once the panel is open and until it has closed. */
    private fun filterLinks(state: ToggleableState) {
        compose.clickMenu("Filter") { compose.texts("Apply filter").fetchSemanticsNodes().isNotEmpty() }
        val links = compose.onNode(isToggleable() and hasParent(hasText("Links")))
        retried("the Links box") {
            if (links.fetchSemanticsNode().config[SemanticsProperties.ToggleableState] != state) links.performSemanticsAction(SemanticsActions.OnClick)
            compose.await("Links $state", 5_000) { links.fetchSemanticsNode().config[SemanticsProperties.ToggleableState] == state }
        }
        compose.onAllNodes(hasText("Apply filter") and hasClickAction()).onLast().performSemanticsAction(SemanticsActions.OnClick)
        compose.awaitGone("Apply filter")
    }

    private fun players(v: View): List<PlayerView> =
        if (v is PlayerView) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { players(g.getChildAt(it)) } }.orEmpty()

    /** Half a second of silence as a WAV file (8 kHz, 8 bit, mono). */
    private fun wav(): ByteArray = java.nio.ByteBuffer.allocate(44 + 4000).order(java.nio.ByteOrder.LITTLE_ENDIAN).apply {
        put("RIFF".toByteArray()); putInt(36 + 4000); put("WAVEfmt ".toByteArray()); putInt(16); putShort(1); putShort(1)
        putInt(8000); putInt(8000); putShort(1); putShort(8); put("data".toByteArray()); putInt(4000)
        repeat(4000) { put(128.toByte()) }
    }.array()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the pictures are decoded and drawn
    fun A6_library() {
        val ann = album()
        compose.await("the Photo in the grid", condition = ::photoShown)
        // paging: the grid's end loads the second page
        compose.reveal("Note 0")

        // multi-select: a long press selects, a tap adds
        retried("the long press") {
            compose.onAllNodes(hasText("Note 1")).onFirst().performTouchInput { longClick() }
            compose.await("one selected", 5_000) { compose.onAllNodes(hasContentDescription("Select"), true).fetchSemanticsNodes().size == 1 }
        }
        compose.click("Note 2")
        compose.await("two selected") { compose.onAllNodes(hasContentDescription("Select"), true).fetchSemanticsNodes().size == 2 }
        compose.click("2") // the count's badge lets go of the selection
        compose.await("none selected") { compose.onAllNodes(hasContentDescription("Select"), true).fetchSemanticsNodes().isEmpty() }

        // filter: links only
        filterLinks(ToggleableState.On)
        compose.await("links only") { compose.texts("Memo").fetchSemanticsNodes().isEmpty() && compose.texts("Site").fetchSemanticsNodes().isNotEmpty() }
        filterLinks(ToggleableState.Off)

        // the detail pager shows each kind, with its info
        compose.click("Memo")
        compose.awaitText("Memo body")
        compose.awaitText("Creator: Ann")
        compose.awaitText("Album: Trips")
        compose.onNode(hasContentDescription("Favorite")).performClick()
        compose.await("the favourite") { app.names("/api/content?favorited=1", ann) == listOf("Memo") }
        for (kind in listOf("url", "image", "video", "audio", "file")) {
            compose.onAllNodes(isRoot())[0].performTouchInput { swipeLeft() }
            compose.awaitText("Type: $kind")
            if (kind == "image") compose.await("the Photo in the detail view", condition = ::photoShown)
            if (kind == "audio") {
                // ExoPlayer plays the audio from the server: it gets ready (the video stand-in file is no real video)
                compose.awaitText("Song.wav")
                compose.await("the player") {
                    var state = 0
                    app.scenario!!.onActivity { a -> state = players(a.window.decorView).mapNotNull { it.player }.maxOfOrNull { it.playbackState } ?: 0 }
                    state == Player.STATE_READY
                }
            }
        }
        compose.awaitText("Original file name: Doc.pdf")
    }

    @Test
    fun aFavouriteIsTakenBackFromTheDetailPager() {
        val ann = app.account("ann@example.org", subscriber = true, signedIn = true)
        val trips = app.album(ann, app.team(ann, "Crew"), "Trips")
        app.content(ann, trips, "text", "Memo", "Memo body")
        io { app.repository.postFavorites(ann, app.ids("/api/albums/$trips/content", ann)) }
        app.launch()
        compose.click("Crew")
        compose.click("Trips")
        compose.click("Memo")
        compose.awaitText("Memo body")
        compose.onNode(hasContentDescription("Favorite")).performClick()
        compose.await("no favourite") { app.names("/api/content?favorited=1", ann).isEmpty() }
    }

    @Test
    fun theAlbumIsSearchedAfterTheDetailPagerClosed() {
        val ann = app.account("ann@example.org", subscriber = true, signedIn = true)
        val trips = app.album(ann, app.team(ann, "Crew"), "Trips")
        app.content(ann, trips, "text", "Alpha")
        app.content(ann, trips, "text", "Beta")
        app.launch()
        compose.click("Crew")
        compose.click("Trips")
        retried("the pager's second page") { // a click that reached the moving grid is lost
            compose.click("Alpha")
            compose.awaitText("Creator: Ann", 10_000)
        }
        app.scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.awaitGone("Creator: Ann")
        compose.clickMenu("Search") { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasSetTextAction()).onFirst().run { performTextInput("beta"); performImeAction() }
        compose.awaitGone("Alpha")
        compose.awaitText("Beta")
    }
}
