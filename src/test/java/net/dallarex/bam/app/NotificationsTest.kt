/*
 * Tests the notification list against server counts. Ann's team and album are built through the
 * repository, and Bob's join and notes give her unread notices before the app launches. The screen
 * is then used to page to the oldest notice, mark one read, delete one and mark all read. After
 * each step, count polls the server's total-to-unread pair until it matches.
 */
package net.dallarex.bam.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import net.dallarex.bam.data.constants.models.apiModels.createAlbum.NewAlbum
import net.dallarex.bam.data.constants.models.apiModels.createTeam.NewTeam
import net.dallarex.bam.data.constants.models.localModels.TeamInvite
import net.dallarex.bam.io
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = PHONE)
class NotificationsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = AppHarness()

    @After
    fun close() = app.close()

    /** The server's count of [bearer]'s notifications: total to unread. */
    private fun count(bearer: String) = io { app.repository.getNotificationCount(bearer)!!.body()!!.data.let { it.total to it.unread } }

    @Test
    fun A11_notifications() {
        // Bob joins Ann's team and adds 16 notes to its album: 17 notices for Ann, more than the server's page of 15
        val owner = app.account("ann@example.org", subscriber = true)
        val guest = app.account("bob@example.org", name = "Bob")
        io {
            app.repository.postCreateTeam(owner, NewTeam("Crew"))
            // single() fails unless the taxonomy lists exactly one team, the one just created.
            val teamId = app.repository.getTaxonomy(owner)!!.body()!!.data.teams.single().id
            val albumId = app.repository.postCreateAlbum(owner, NewAlbum("Trip", teamId))!!.body()!!.data.id
            app.repository.acceptInvite(guest, app.repository.postTeamInvite(owner, teamId, TeamInvite())!!.body()!!.data.id)
            // The notes are numbered 1 to 16, so Note 16 is the last one added.
            repeat(16) { app.repository.createContent(guest, null, "Note ${it + 1}", null, "text", null, listOf(albumId)) }
            app.database.getMbcDao().deleteUserData()
            app.repository.login("ann@example.org", AppHarness.PASSWORD)
        }
        // These counts are checked before launch, so every notice starts out unread: 17 total, 17
        // unread.
        assertEquals(17 to 17, count(owner))

        app.launch()
        compose.awaitText("17") // the unread badge on the bell
        compose.onNodeWithContentDescription("notifications").performClick()
        compose.awaitText("Bob added Note 16 to Trip.")
        // the oldest notice is on the second page
        compose.reveal("Bob joined the team Crew.")

        compose.click("Bob joined the team Crew.")
        compose.click("Mark as read")
        // Marking one notice read lowers only the unread count: 17 to 16.
        compose.await("the notice read on the server") { count(owner) == 17 to 16 }

        compose.click("Bob added Note 16 to Trip.")
        compose.click("Delete")
        // The deleted notice was still unread, so both counts fall by one: 17 to 16 total and 16
        // to 15 unread.
        compose.await("the notice deleted on the server") { count(owner) == 16 to 15 }
        compose.awaitGone("Bob added Note 16 to Trip.")

        compose.click("Mark as all read")
        // Marking all read clears the unread count and leaves the total at 16.
        compose.await("all read on the server") { count(owner) == 16 to 0 }
    }
}
