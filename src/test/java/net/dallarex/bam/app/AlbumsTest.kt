package net.dallarex.bam.app

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = PHONE)
class AlbumsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = AppHarness()

    @After
    fun close() = app.close()

    private fun id(json: String) = Regex("\"id\":\"([^\"]+)\"").find(json)!!.groupValues[1]

    /** A text item added to the album as the app uploads one (multipart). */
    private fun addText(auth: String, album: String, text: String) =
        (URL(app.server.baseUrl + "/api/albums/$album/content").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Authorization", auth)
            setRequestProperty("Content-Type", "multipart/form-data; boundary=XX")
            val body = listOf("type" to "text", "value" to text, "title" to text)
                .joinToString("") { (k, v) -> "--XX\r\nContent-Disposition: form-data; name=\"$k\"\r\n\r\n$v\r\n" } + "--XX--\r\n"
            outputStream.use { it.write(body.toByteArray()) }
            check(responseCode == 201)
        }

    /** The top bar's menu button (an icon with no label). */
    private fun openMenu() = compose.onAllNodes(SemanticsMatcher("an unlabelled button") {
        it.config.getOrNull(SemanticsProperties.Role) == Role.Button &&
            SemanticsProperties.ContentDescription !in it.config && SemanticsProperties.Text !in it.config
    }).onLast().performClick()

    private fun awaitGone(text: String) = compose.await("\"$text\" to go") { compose.texts(text).fetchSemanticsNodes().isEmpty() }

    @Test
    fun A4_albums() {
        val ann = app.account("ann@example.org", subscriber = true, signedIn = true)
        val team = id(app.api("POST", "/api/teams", ann, """{"name":"Rovers"}"""))
        val trip = id(app.api("POST", "/api/albums", ann, """{"name":"Trip","team_id":"$team"}"""))
        addText(ann, trip, "Alpha note")
        addText(ann, trip, "Beta note")
        app.launch()
        compose.click("Rovers")
        compose.click("Trip")
        compose.awaitText("Beta note")

        // search from the album's menu
        openMenu()
        compose.click("Search")
        compose.onAllNodes(hasSetTextAction()).onFirst().run { performTextInput("alpha"); performImeAction() }
        awaitGone("Beta note")
        compose.awaitText("Alpha note")

        // delete the album
        openMenu()
        compose.click("Delete album")
        compose.click("Confirm")
        awaitGone("Trip")
        assertFalse(app.api("GET", "/api/albums", ann).contains("Trip"))
    }
}
