package net.dallarex.bam.app

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import androidx.compose.ui.test.onLast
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

    @Test
    fun A8_contentActions() {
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

        // share: the text goes to the share sheet
        actions("Share")
        compose.await("the share sheet") { app.shared()?.getStringExtra(Intent.EXTRA_TEXT)?.contains("Memo body") == true }

        // edit the text
        actions("Edit") { compose.onAllNodes(hasSetTextAction() and hasText("Memo body")).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasSetTextAction() and hasText("Memo body")).onLast().performTextReplacement("New body")
        compose.click("Save")
        compose.await("the new text") { app.get("/api/albums/$trips/content", ann).toString().contains("New body") }

        // download the photo: the system's download manager gets its file, for the pictures folder
        compose.onAllNodes(isRoot())[0].performTouchInput { swipeLeft() }
        compose.awaitText("Type: image")
        val downloads = shadowOf(app.context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        actions("Download") { downloads.requestCount == 1 }

        // delete the text (on the first page: the sheet reads the page's index before the pager follows a shorter list)
        compose.onAllNodes(isRoot())[0].performTouchInput { swipeRight() }
        compose.awaitText("Type: text")
        actions("Delete") { compose.texts("Confirm").fetchSemanticsNodes().isNotEmpty() }
        compose.click("Confirm")
        compose.await("the deletion") { app.ids("/api/albums/$trips/content", ann).size == 1 }

        // copy the photo to Beach (the app then closes the pager)
        compose.awaitText("Type: image")
        actions("Copy") { compose.texts("Crew").fetchSemanticsNodes().isNotEmpty() }
        compose.click("Crew")
        compose.click("Beach")
        compose.await("the copy") { app.get("/api/albums/$beach/content", ann).toString().contains("Photo.png") }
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
