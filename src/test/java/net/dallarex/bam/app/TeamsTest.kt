package net.dallarex.bam.app

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
    val compose = createEmptyComposeRule()
    private val app = AppHarness()

    @After
    fun close() = app.close()

    private fun id(json: String) = Regex("\"id\":\"([^\"]+)\"").find(json)!!.groupValues[1]

    /** The top bar's menu button (an icon with no label). */
    private fun openMenu() = compose.onAllNodes(SemanticsMatcher("an unlabelled button") {
        it.config.getOrNull(SemanticsProperties.Role) == Role.Button &&
            SemanticsProperties.ContentDescription !in it.config && SemanticsProperties.Text !in it.config
    }).onLast().performClick()

    private fun awaitGone(text: String) = compose.await("\"$text\" to go") { compose.texts(text).fetchSemanticsNodes().isEmpty() }

    @Test
    fun A3_teams() {
        // Ann (a subscriber) owns Hikers and joined Bob's team Rovers through an invite
        val bob = app.account("bob@example.org", subscriber = true, name = "Bob")
        val rovers = id(app.api("POST", "/api/teams", bob, """{"name":"Rovers"}"""))
        app.api("POST", "/api/albums", bob, """{"name":"Trip","team_id":"$rovers"}""")
        val ann = app.account("ann@example.org", subscriber = true, signedIn = true)
        app.api("POST", "/api/invite/" + id(app.api("POST", "/api/teams/$rovers/invite", bob, "{}")), ann, "{}")
        app.api("POST", "/api/teams", ann, """{"name":"Hikers"}""")
        app.launch()

        // Bob's team: its albums; leave it
        compose.awaitText("Hikers")
        compose.click("Rovers")
        compose.awaitText("Trip")
        openMenu()
        compose.click("Leave team")
        compose.click("Confirm")
        awaitGone("Rovers")
        // Ann's own team: delete it
        compose.click("Hikers")
        openMenu()
        compose.click("Delete team")
        compose.click("Confirm")
        awaitGone("Hikers")
        assertFalse(app.api("GET", "/api/taxonomy", ann).contains("\"id\""))
    }

    @Test
    fun aNonSubscriberIsOfferedPro() {
        app.account("carol@example.org", signedIn = true)
        app.launch()
        // the announcement above the teams opens its link
        val announcement = hasClickAction() and hasAnyAncestor(SemanticsMatcher.keyIsDefined(SemanticsActions.PageLeft))
        compose.await("the announcement") { compose.onAllNodes(announcement).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(announcement).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        assertEquals(app.server.baseUrl + "/paywall", shadowOf(app.context).nextStartedActivity.dataString)
        // creating a team asks for Pro, then opens the paywall
        compose.click("Add team")
        compose.click("Yes")
        compose.awaitText("Paywall")
    }
}
