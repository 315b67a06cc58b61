/*
 * Adds content through the app's UI, from other apps' shares and from its own add-content menu,
 * and confirms each item on the server through the repository. Each test creates its account, team
 * and album through AppHarness before launching, so the choices the UI offers already exist. tap
 * reveals a text and clicks the last clickable node carrying it. addContent retries opening the
 * menu until the wanted item shows, because a click made while the previous dialog is still
 * closing is lost. The server writes are awaited by polling listed. After each test the harness is
 * closed and the FileProvider roots are forgotten.
 */
package net.dallarex.bam.app

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.core.content.FileProvider
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.flow.first
import net.dallarex.bam.data.constants.models.apiModels.createAlbum.NewAlbum
import net.dallarex.bam.data.constants.models.apiModels.createTeam.NewTeam
import net.dallarex.bam.io
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = PHONE)
class AddContentTest {
    @get:Rule
    val compose = appComposeRule()
    private val app = AppHarness()

    @After
    fun close() {
        app.close()
        forgetFileProviderRoots()
    }

    /**
     * Only clickable nodes are considered, and the last match is clicked, which passes over plain
     * labels with the same text.
     */
    private fun tap(text: String) {
        compose.reveal(text)
        compose.onAllNodes(hasText(text) and hasClickAction()).onLast().performClick()
    }

    /** Opens the add-content menu; a click while the dialog before it still closes is lost, and is sent again. */
    private fun addContent(item: String) {
        // Each try taps Add content and waits up to 5 s for the item to appear.
        retried("the add-content menu") { tap("Add content"); compose.await("\"$item\"", 5_000) { compose.texts(item).fetchSemanticsNodes().isNotEmpty() } }
        tap(item)
    }

    /**
     * The content list as the server returns it for this bearer, narrowed to one album when
     * albumId is given.
     */
    private fun listed(bearer: String, albumId: String? = null) =
        io { app.repository.getContent(app.server.baseUrl + "/api/content", bearer, albumId = albumId) }!!.body()!!.data

    /** A file of [size] bytes in the app's cache, as a content URI that other apps and pickers hand over. */
    private fun file(name: String, size: Int): Uri {
        // The bytes count up and wrap around; only the size matters to the app.
        val file = File(app.context.cacheDir, "picked/$name").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(size) { it.toByte() }) }
        // FileProvider builds a content URI only for an authority the app declares as a provider.
        return FileProvider.getUriForFile(app.context, "net.dallarex.bam.fileprovider", file)
    }

    @Test
    fun aTextSharedFromAnotherAppIsAdded() {
        // A signed-in subscriber, so the app opens straight into its content screens.
        val bearer = app.account("ann@example.org", subscriber = true, signedIn = true)
        app.album(bearer, app.team(bearer, "Crew"), "Trip")
        // A plain-text share opens a new item with the shared text already in its field.
        app.launch(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Meet at noon"))
        compose.await("the shared text in the new item") { compose.onAllNodes(hasSetTextAction() and hasText("Meet at noon")).fetchSemanticsNodes().isNotEmpty() }
        compose.type("Title", "Plan")
        tap("Save")
        compose.await("the text on the server") { listed(bearer).any { it.title == "Plan" } }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the app decodes the image with ImageDecoder
    fun anImageSharedFromAnotherAppIsUploadedToTheAlbumChosen() {
        val bearer = app.account("ann@example.org", subscriber = true, signedIn = true)
        val trip = app.album(bearer, app.team(bearer, "Crew"), "Trip")
        // Created empty, then overwritten with an 8 x 8 PNG so the decoder has a real image to
        // read.
        val image = file("shot.png", 0).also { uri ->
            app.context.contentResolver.openOutputStream(uri)!!.use { android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        }
        app.launch(Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, image)
            .also { it.clipData = ClipData.newRawUri("", image) })
        tap("Upload")
        tap("Crew")
        tap("Trip")
        // Uploading goes through decoding and the network, so the wait allows 20 s.
        compose.await("the image in the album", 20_000) { listed(bearer, trip).any { it.type == "image" } }
    }

    @Test
    fun A7_addContent() {
        val bearer = app.account("ann@example.org", subscriber = true, signedIn = true)
        // The team and album are created on the server before launch, so the album picker lists
        // them.
        val album = io {
            app.repository.postCreateTeam(bearer, NewTeam("Crew"))
            val team = app.repository.getTaxonomy(bearer)!!.body()!!.data.teams.single()
            app.repository.postCreateAlbum(bearer, NewAlbum("Trip", team.id))!!.body()!!.data
        }
        app.launch()
        tap("Library")
        // a text
        tap("Add content")
        tap("Add text")
        compose.type("Title", "Plan")
        compose.type("Text", "Meet at noon")
        tap("Save")
        compose.await("the text on the server") { listed(bearer).any { it.title == "Plan" } }

        // a link to a page of another site on this machine: the server reads its metadata from the page
        val site = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/trail") {
                it.responseHeaders.add("Content-Type", "text/html")
                it.sendResponseHeaders(200, 0)
                // The page title is what the server reads as the link's metadata.
                it.responseBody.use { b -> b.write("<title>Trail map</title>".toByteArray()) }
            }
            start()
        }
        val host = "http://${site.address.hostString}:${site.address.port}"
        addContent("Add link")
        compose.type("URL", "$host/trail")
        // The keyboard action on the URL field submits it.
        compose.onAllNodes(hasText("URL") and hasSetTextAction()).onLast().performImeAction()
        compose.awaitText("Trail map")
        val actions = hasContentDescription("Action") and hasClickAction()
        // The create button is the first of the three Action buttons, so the test waits until all
        // three are shown.
        compose.await("the create button") { compose.onAllNodes(actions).fetchSemanticsNodes().size == 3 }
        compose.onAllNodes(actions)[0].performClick()
        compose.await("the link on the server") { listed(bearer).any { it.type == "url" && it.title == "Trail map" } }

        // a page that can't be reached: the server's failure status, for which the app shows its failure icon
        site.stop(0)
        addContent("Add link")
        compose.type("URL", "$host/closed")
        compose.onAllNodes(hasText("URL") and hasSetTextAction()).onLast().performImeAction()
        compose.await("the failure status") { io { app.database.getMbcDao().getMetaDataData().first() }?.status == 502 }
        // Back closes the failed link screen before the next add.
        app.scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }

        // a video from the device's picker, compressed (it is over 5 MB), into the album chosen for it
        addContent("Add videos")
        app.scenario!!.onActivity {
            val picker = shadowOf(it).nextStartedActivityForResult
            // The menu item must open the system picker for video content.
            assertEquals(Intent.ACTION_GET_CONTENT to "video/*", picker.intent.action to picker.intent.type)
            // The picked file is 5,100,000 bytes, which is over 5 MB, so the app compresses it
            // before uploading.
            shadowOf(it).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(file("clip.mp4", 5_100_000)))
        }
        tap("Crew")
        tap("Trip")
        // Filtering by the album's id proves the video went into the album that was chosen.
        compose.await("the video in the album", 20_000) { listed(bearer, album.id).any { it.type == "video" } }

    }
}
