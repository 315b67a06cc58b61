/*
 * Tests team management through the app's screens. Bob's team and Ann's membership in it are set
 * up through the repository before launch. The screens are then used to create a team, leave
 * Bob's, and rename and delete Ann's own. Renaming and deleting are checked on the server through
 * /api/taxonomy. A second test checks that a user without a subscription is shown the announcement
 * link and asked to get Pro before creating a team.
 */
package net.dallarex.bam.app

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import net.dallarex.bam.data.constants.models.localModels.TeamInvite
import net.dallarex.bam.io
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = PHONE)
class TeamsTest {
    @get:Rule
    val compose = appComposeRule()
    private val app = AppHarness()

    @After
    fun close() = app.close()

    @Test
    fun A3_teams() {
        // Ann (a subscriber) joined Bob's team Rovers through an invite
        val bob = app.account("bob@example.org", subscriber = true, name = "Bob")
        val rovers = app.team(bob, "Rovers")
        app.album(bob, rovers, "Trip")
        val ann = app.account("ann@example.org", subscriber = true, signedIn = true)
        // Ann accepts Bob's invite before launch, so Rovers is already in her list when the app
        // opens.
        io { app.repository.acceptInvite(ann, app.repository.postTeamInvite(bob, rovers, TeamInvite(false, false))!!.body()!!.data.id) }
        app.launch()

        // a new team from the button
        compose.click("Add team")
        compose.type("Team name", "Hikers")
        compose.click("OK")
        // The new team counts as created only once the name dialog is gone and Hikers is listed.
        compose.await("the new team in the list") { compose.texts("Team name").fetchSemanticsNodes().isEmpty() && compose.texts("Hikers").fetchSemanticsNodes().isNotEmpty() }

        // Bob's team: its albums; leave it
        compose.click("Rovers")
        compose.awaitText("Trip")
        compose.clickMenu("Leave team") { compose.texts("Confirm").fetchSemanticsNodes().isNotEmpty() }
        compose.click("Confirm")
        // Once Ann leaves Rovers, it must drop out of her list.
        compose.awaitGone("Rovers")
        // Ann's own team: rename it, delete it
        compose.click("Hikers")
        compose.clickMenu("Rename team") { compose.texts("Team name").fetchSemanticsNodes().isNotEmpty() }
        // Of the nodes that accept text, onLast takes the last one as the rename dialog's field.
        compose.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("Climbers")
        compose.click("Confirm")
        compose.awaitGone("Team name")
        // The taxonomy map's text form is searched for the new name as name=Climbers.
        compose.await("the new name") { app.get("/api/taxonomy", ann).toString().contains("name=Climbers") }
        compose.clickMenu("Delete team") { compose.texts("Confirm").fetchSemanticsNodes().isNotEmpty() }
        compose.click("Confirm")
        compose.awaitGone("Climbers")
        // After deletion, the server's taxonomy must list no teams for Ann.
        assertEquals(emptyList<Any>(), (app.get("/api/taxonomy", ann)["data"] as Map<*, *>)["teams"])
    }

    @Test
    fun aNonSubscriberIsOfferedPro() {
        // Carol has no subscriber flag, which is what makes the app offer Pro.
        app.account("carol@example.org", signedIn = true)
        app.launch()
        // the announcement above the teams opens its link
        val announcement = hasClickAction() and hasAnyAncestor(SemanticsMatcher.keyIsDefined(SemanticsActions.PageLeft))
        compose.await("the announcement") { compose.onAllNodes(announcement).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(announcement).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        // The click must start an activity whose data is the server's /paywall address.
        assertEquals(app.server.baseUrl + "/paywall", shadowOf(app.context).nextStartedActivity.dataString)
        // creating a team asks for Pro, then opens the paywall
        compose.click("Add team")
        // Yes accepts the Pro offer, and the paywall must then be shown.
        compose.click("Yes")
        compose.awaitText("Paywall")
    }
}
