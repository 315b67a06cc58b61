/*
 * End-to-end tests of team and album membership, run through the app's screens against the
 * in-process server. Accounts, teams, albums and invites are first set up through app.repository
 * inside io blocks, and only then is the app launched, so the screens load that state. Compose
 * clicks drive each step, and each one is confirmed on the server through AppHarness queries such
 * as members and invites before the test moves on. The first test removes a member, shares and
 * deletes an invite link, opens album sharing and accepts an invite from its link. The second
 * opens a link to an invite that was already accepted.
 */
package net.dallarex.bam.app

import android.content.Intent
import net.dallarex.bam.data.constants.models.localModels.AlbumInvite
import net.dallarex.bam.data.constants.models.localModels.TeamInvite
import net.dallarex.bam.io
import net.dallarex.bam.ui.components.LINK_HOST
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = PHONE)
class MembersTest {
    @get:Rule
    val compose = appComposeRule()
    /**
     * JUnit builds a new instance for each test, so each test gets its own harness, which close
     * shuts down after it.
     */
    private val app = AppHarness()

    @After
    fun close() = app.close()

    @Test
    fun A5_membersAndInvites() {
        val ann = app.account("ann@example.org", subscriber = true)
        // Bob has no subscriber flag, unlike Ann and Cat, and he is invited rather than owning
        // anything.
        val bob = app.account("bob@example.org", name = "Bob")
        val cat = app.account("cat@example.org", subscriber = true, name = "Cat")
        val crew = app.team(ann, "Crew")
        val trips = app.album(ann, crew, "Trips")
        val band = app.team(cat, "Band")
        io {
            // Each invite's id comes from the body of its creation response, and Bob accepts it at
            // once. The !! calls make the test fail right away if the server gives back no body.
            app.repository.acceptInvite(bob, app.repository.postTeamInvite(ann, crew, TeamInvite(true, false))!!.body()!!.data.id)
            app.repository.acceptInvite(bob, app.repository.postAlbumInvite(ann, trips, AlbumInvite(true, false))!!.body()!!.data.id)
        }
        // The Band invite is created here but left unaccepted, so that Ann can accept it from its
        // link at the end.
        val bandInvite = io { app.repository.postTeamInvite(cat, band, TeamInvite(false, false))!!.body()!!.data.id }
        // Ann signs in through the repository before launch, so the test goes straight to Crew
        // without the sign-in form.
        io { app.repository.login("ann@example.org", AppHarness.PASSWORD) }
        app.launch()

        // the team's members: Bob is removed
        compose.click("Crew")
        compose.awaitText("Trips")
        // The condition waits until the members list shows Bob before the rest of the test goes
        // on.
        compose.clickMenu("Manage members") { compose.texts("Bob").fetchSemanticsNodes().isNotEmpty() }
        compose.click("Bob")
        compose.click("Confirm")
        // The server is polled until Bob is off Crew's member list, and then the screen must lose
        // him too.
        compose.await("Bob's removal") { app.members("teams", crew, ann).none { it == "Bob" } }
        compose.awaitGone("Bob")

        // an invite link, shared, listed and deleted
        compose.click("Create invite link")
        compose.click("Generate share link")
        var link = ""
        // Each poll keeps the shared intent's EXTRA_TEXT in link and succeeds once it contains
        // "/invite/". That same text is later used to find the invite's row.
        compose.await("the invite's share sheet") { app.shared()?.getStringExtra(Intent.EXTRA_TEXT)?.also { link = it }?.contains("/invite/") == true }
        // the invite dialog stays open over the list until it is closed
        if (compose.texts("Invite to team").fetchSemanticsNodes().isNotEmpty()) app.scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.awaitGone("Invite to team")
        compose.click("Invitations")
        compose.click(link)
        compose.click("Delete invitation")
        compose.click("Yes")
        // The server's invite ids are matched against the link's last path segment. For example, a
        // link ending in "/invite/7" is still listed while 7 remains among the ids.
        compose.await("the invite's deletion") { app.invites("teams", crew, ann).none { link.endsWith("/$it") } }
        // The row counts as gone only when both the link text and its "Single use" label have left
        // the screen.
        compose.await("the list without it") { compose.texts(link).fetchSemanticsNodes().isEmpty() && compose.texts("Single use").fetchSemanticsNodes().isEmpty() }

        // the album's members (Bob stays there)
        app.scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.awaitGone("Invitations")
        // a click that reaches the list while the screens still move is lost: Trips is clicked again
        retried("the album") { compose.click("Trips"); compose.await("the album", 5_000) { compose.texts("Add album").fetchSemanticsNodes().isEmpty() } }
        // Bob must still be listed here: he was taken off the team, not off the album.
        compose.clickMenu("Album sharing") { compose.texts("Bob").fetchSemanticsNodes().isNotEmpty() }

        // an invite opened from its link is accepted
        app.newIntent("$LINK_HOST/invite/$bandInvite")
        compose.click("Accept invitation")
        // The check reads Band's members as Cat, the owner, sees them.
        compose.await("Ann in Band") { "Ann" in app.members("teams", band, cat) }
    }

    @Test
    fun aUsedInviteLinkShowsTheServersMessage() {
        val cat = app.account("cat@example.org", subscriber = true, name = "Cat")
        val bob = app.account("bob@example.org", name = "Bob")
        app.account("ann@example.org", signedIn = true)
        val band = app.team(cat, "Band")
        val invite = io { app.repository.postTeamInvite(cat, band, TeamInvite(false, false))!!.body()!!.data.id }
        // Bob accepts the invite first, so by the time Ann opens its link it has already been
        // used.
        io { app.repository.acceptInvite(bob, invite) }
        app.launch()
        compose.awaitText("Library")
        app.newIntent("$LINK_HOST/invite/$invite")
        compose.awaitText("This invite has already been used.")
        // The member list is unchanged, Cat then Bob in that order: the second acceptance added no
        // one.
        assertEquals(listOf("Cat", "Bob"), app.members("teams", band, cat))
    }
}
