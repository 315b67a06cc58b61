package net.dallarex.bam.app

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import net.dallarex.bam.data.constants.models.localModels.TeamInvite
import net.dallarex.bam.io
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = PHONE)
class ContentActionsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = AppHarness()

    @After
    fun close() = app.close()

    /**
     * Opens the content actions of the detail pager's item and runs [action]. The sheet rises in an animation that
     * the app runs off the main thread, so the item's click is sent to it by its semantics, wherever it is yet.
     */
    private fun actions(action: String, shows: () -> Boolean = { true }) = retried("$action did nothing") {
        // the sheet is opened again on each attempt
        compose.clickTopBarMenu()
        compose.reveal(action)
        compose.onAllNodes(hasText(action) and hasClickAction()).onLast().performSemanticsAction(SemanticsActions.OnClick)
        compose.await("what $action opens", 5_000, shows)
    }

    /** Ann's team Crew, its albums Trips (Memo on the pager's first page, Photo on its second) and Beach; Memo opened in the pager. */
    private fun pager(): List<String> {
        val ann = app.account("ann@example.org", subscriber = true)
        val crew = app.team(ann, "Crew")
        val trips = app.album(ann, crew, "Trips")
        val beach = app.album(ann, crew, "Beach")
        app.content(ann, trips, "image", "Photo", "PNG", "image/png")
        app.content(ann, trips, "text", "Memo", "Memo body")
        io { app.repository.login("ann@example.org", AppHarness.PASSWORD) }
        app.launch()
        compose.click("Crew")
        compose.click("Trips")
        compose.click("Memo")
        compose.awaitText("Memo body")
        return listOf(ann, trips, beach)
    }

    /** Turns the pager to the photo; a swipe that the moving screen lost is sent again (no page follows the photo's). */
    private fun toThePhoto() = retried("the photo's page") {
        compose.onAllNodes(isRoot())[0].performTouchInput { swipeLeft() }
        compose.awaitText("Type: image", 5_000)
    }

    /** Chooses [action] (Copy or Move) for the pager's item, then Crew's album Beach in the album picker. */
    private fun toBeach(action: String) {
        actions(action) { compose.texts("Select team").fetchSemanticsNodes().isNotEmpty() }
        compose.click("Crew")
        compose.awaitText("Select album")
        compose.click("Beach")
    }

    @Test
    fun A8_contentActions() {
        val (ann, trips, beach) = pager()

        // share: the text goes to the share sheet
        actions("Share")
        compose.await("the share sheet") { app.shared()?.getStringExtra(Intent.EXTRA_TEXT)?.contains("Memo body") == true }

        // edit the text
        actions("Edit") { compose.onAllNodes(hasSetTextAction() and hasText("Memo body")).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasSetTextAction() and hasText("Memo body")).onLast().performTextReplacement("New body")
        compose.click("Save")
        compose.await("the new text") { app.get("/api/albums/$trips/content", ann).toString().contains("New body") }

        // download the photo: the system's download manager gets its file, for the pictures folder
        toThePhoto()
        val downloads = shadowOf(app.context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        actions("Download") { downloads.requestCount == 1 }

        // delete the photo, the pager's last page (the pager then turns to the text)
        actions("Delete") { compose.texts("Confirm").fetchSemanticsNodes().isNotEmpty() }
        compose.click("Confirm")
        compose.await("the deletion") { app.ids("/api/albums/$trips/content", ann).size == 1 }

        // copy the text to Beach (the app then closes the pager)
        compose.awaitText("Type: text")
        toBeach("Copy")
        compose.await("the copy") { app.get("/api/albums/$beach/content", ann).toString().contains("New body") }
    }

    @Test
    fun thePagersLastItemIsMoved() {
        val (ann, _, beach) = pager()
        toThePhoto()
        toBeach("Move")
        compose.await("the move") { app.names("/api/albums/$beach/content", ann).size == 1 }
        compose.awaitGone("Creator: Ann")
        compose.awaitText("Memo")
    }

    @Test
    fun theTitleIsEditedWithItsFieldFocused() {
        val (ann, trips) = pager()
        toThePhoto()
        actions("Edit") { compose.texts("Edit title").fetchSemanticsNodes().isNotEmpty() }
        compose.click("Edit title")
        compose.await("the focused field") { compose.onAllNodes(hasSetTextAction() and isFocused()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasSetTextAction() and isFocused()).performTextInput("Sunset")
        compose.click("Confirm")
        compose.await("the new title") { "Sunset" in app.names("/api/albums/$trips/content", ann) }
    }

    @Test
    fun anotherMembersItemCanNotBeDeleted() {
        val ann = app.account("ann@example.org", subscriber = true)
        val bob = app.account("bob@example.org", name = "Bob")
        val crew = app.team(ann, "Crew")
        app.content(ann, app.album(ann, crew, "Trips"), "text", "Memo", "Memo body")
        io {
            app.repository.acceptInvite(bob, app.repository.postTeamInvite(ann, crew, TeamInvite(false, false))!!.body()!!.data.id)
            app.repository.login("bob@example.org", AppHarness.PASSWORD)
        }
        app.launch()
        compose.click("Crew")
        compose.click("Trips")
        compose.click("Memo")
        compose.clickTopBarMenu()
        compose.awaitText("Editable: No")
        assertTrue(compose.texts("Share").fetchSemanticsNodes().isNotEmpty())
        assertTrue(compose.texts("Delete").fetchSemanticsNodes().isEmpty())
    }
}
