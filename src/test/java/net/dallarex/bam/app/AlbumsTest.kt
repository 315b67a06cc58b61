/*
 * Runs the album screens end to end under Robolectric. The harness first builds an account, a
 * team, an album and two text items on the in-process server. The test then launches the app,
 * opens the album and works through its menu in a fixed order: square cells, drag to reorder,
 * rename, search, delete. Last, it adds an album from the team's screen. Each step checks its
 * result in the UI, and most also check the server's answer. Later steps rely on earlier ones,
 * since the delete waits for "Road trip" to go, the name the rename set.
 */
package net.dallarex.bam.app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.flow.first
import net.dallarex.bam.io
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = PHONE)
class AlbumsTest {
    @get:Rule
    val compose = appComposeRule()
    private val app = AppHarness()

    @After
    fun close() = app.close()

    @Test
    fun A4_albums() {
        // The session is stored on this device, so launch opens past the login gate.
        val ann = app.account("ann@example.org", subscriber = true, signedIn = true)
        val trip = app.album(ann, app.team(ann, "Rovers"), "Trip")
        // The items are added in order, Alpha then Beta. Beta is the newest item, the one the long
        // press picks up.
        app.content(ann, trip, "text", "Alpha note")
        app.content(ann, trip, "text", "Beta note")
        app.launch()
        compose.click("Rovers")
        compose.click("Trip")
        compose.awaitText("Beta note")

        // square cells (the album's menu), in which the grid sorts by drag: a long press picks the newest item up,
        // and it is dropped on the other
        compose.clickMenu("Aspect ratio") { io { app.database.getMbcDao().getAspectRatio().first() }?.square == true }
        // The menu can stay on screen after its item was chosen. The top bar's menu is clicked
        // again until "Aspect ratio" is gone, up to three times.
        retried("the menu's closing") { compose.clickTopBarMenu(); compose.await("the menu to close", 5_000) { compose.texts("Aspect ratio").fetchSemanticsNodes().isEmpty() } }
        fun center(text: String) = compose.texts(text).onFirst().fetchSemanticsNode().boundsInRoot.center
        // The centers are read once, before the drag starts: from is Beta's cell, to is Alpha's.
        val (from, to) = center("Beta note") to center("Alpha note")
        compose.onAllNodes(isRoot())[0].performTouchInput {
            down(from)
            // Holding 100 ms past the long-press timeout makes the press a pick-up rather than a
            // tap.
            advanceEventTime(viewConfiguration.longPressTimeoutMillis + 100)
            // It moves in ten equal steps: it = 0 reaches a tenth of the way, and it = 9 reaches
            // to exactly.
            repeat(10) { moveTo(from + (to - from) * ((it + 1) / 10f)) }
        }
        // the finger lets go once the grid shows the move
        compose.await("the move in the grid") { center("Alpha note").y < center("Beta note").y || center("Alpha note").x < center("Beta note").x }
        compose.onAllNodes(isRoot())[0].performTouchInput { up() }
        compose.await("the new order on the server") { app.names("/api/albums/$trip/content", ann) == listOf("Alpha note", "Beta note") }

        // rename it from its menu
        compose.clickMenu("Rename album") { compose.texts("Album name").fetchSemanticsNodes().isNotEmpty() }
        // The last text field is the dialog's, which sits above any field on the screen.
        compose.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("Road trip")
        compose.click("Confirm")
        compose.awaitGone("Album name")
        // The parsed JSON map's toString shows each pair as key=value.
        compose.await("the new name") { app.get("/api/albums", ann).toString().contains("name=Road trip") }

        // search from the album's menu
        compose.clickMenu("Search") { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasSetTextAction()).onFirst().run { performTextInput("alpha"); performImeAction() }
        compose.awaitGone("Beta note")
        compose.awaitText("Alpha note")

        // delete the album
        compose.clickMenu("Delete album") { compose.texts("Confirm").fetchSemanticsNodes().isNotEmpty() }
        compose.click("Confirm")
        compose.awaitGone("Road trip")
        // This check is case-sensitive, and "Road trip" contains "trip".
        assertFalse(app.get("/api/albums", ann).toString().contains("trip"))

        // back on the team's albums: a new album from the button (the team's screen shows the dialog twice, one over the other)
        compose.click("Add album")
        compose.type("Album name", "Camp")
        compose.click("OK")
        // Both stacked dialogs must close, so the wait is for no "Album name" label and for "Camp"
        // to show.
        compose.await("the new album in the list") { compose.texts("Album name").fetchSemanticsNodes().isEmpty() && compose.texts("Camp").fetchSemanticsNodes().isNotEmpty() }
        assertTrue(app.get("/api/albums", ann).toString().contains("name=Camp"))
    }
}
